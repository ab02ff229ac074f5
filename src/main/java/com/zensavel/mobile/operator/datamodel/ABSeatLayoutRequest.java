package com.zensavel.mobile.operator.datamodel;

/**
 * Request for the seat layout of one service: the route's station ids, the journey date and the
 * service id (the serviceKey of the chosen ABServiceDetails). Values are sent as given.
 */
public class ABSeatLayoutRequest extends ABBaseModel {

    private String sourceid;
    private String destinationid;
    private String jdate;
    private String serviceId;

    public String getSourceid() {
        return sourceid;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    public String getDestinationid() {
        return destinationid;
    }

    public void setDestinationid(String destinationid) {
        this.destinationid = destinationid;
    }

    public String getJdate() {
        return jdate;
    }

    public void setJdate(String jdate) {
        this.jdate = jdate;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
}
