package com.zensavel.mobile.operator.datamodel;

/**
 * Request for the seat layout of one service: the route's station ids, the journey date and the
 * service id (the serviceKey of the chosen ABServiceDetails). Values are sent as given.
 */
public class ABSeatLayoutRequest extends ABBaseModel {

    private String sourceid;
    private String destinationid;
    /**
     * The journey date goes out unchanged, so the caller must already give it in the form the
     * server expects.
     */
    private String jdate;
    private String serviceId;

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    public void setDestinationid(String destinationid) {
        this.destinationid = destinationid;
    }

    public void setJdate(String jdate) {
        this.jdate = jdate;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
}
