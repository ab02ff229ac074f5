/*
 * Request body for fetching a ticket, made of seven string fields. They are set all at once
 * through the seven-argument constructor or one by one through setters, and read back through
 * getters. No method checks or converts a value, so any field left unset stays null.
 */
package com.zensavel.mobile.operator.datamodel;

public class GetTicketRequest extends BaseModel {

    private String api;
    private String order_id;
    private String phonenum;
    private String emailid;
    private String  imei;
    private String  version;
    private  String prd;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPrd() {
        return prd;
    }

    public void setPrd(String prd) {
        this.prd = prd;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public GetTicketRequest()
    {

    }
    /**
     * Arguments are assigned in the order api, order_id, phonenum, emailid, imei, version, prd.
     * All are strings, so swapping two of them at a call site still compiles.
     */
    public GetTicketRequest( String api, String order_id, String phonenum, String emailid, String imei,String version,String prd)
    {

        this.api = api;
        this.order_id = order_id;
        this.phonenum = phonenum;
        this.emailid = emailid;
        this.imei = imei;
        this.version=version;
        this.prd=prd;
    }
    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public String getEmailid() {
        return emailid;
    }

    public void setEmailid(String emailid) {
        this.emailid = emailid;
    }


}
