package com.zensavel.mobile.operator.datamodel;

/**
 * Request for the services of one route on one date. The station ids and the journey date are
 * sent as the caller gives them; filters "1" asks for the filter lists with the services.
 */
public class ABServiceRequest extends ABBaseModel {

    private String sourceid;
    private String destinationid;
    private String jdate;
    /**
     * Stays null unless setFilters is called, which leaves the filter lists out of the request.
     */
    private String filters;

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    public void setDestinationid(String destinationid) {
        this.destinationid = destinationid;
    }

    /**
     * Lets the journey date be read back from a request that is already built.
     */
    public String getJdate() {
        return jdate;
    }

    public void setJdate(String jdate) {
        this.jdate = jdate;
    }

    public void setFilters(String filters) {
        this.filters = filters;
    }
}
