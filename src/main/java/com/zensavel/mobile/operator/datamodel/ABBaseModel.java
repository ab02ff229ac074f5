package com.zensavel.mobile.operator.datamodel;

/**
 * Common request base: the device id, app version and product code sent with every call, with
 * tpID from BaseModel. ApiClient fills all four in before a request goes out; anything never set
 * stays null.
 */
public class ABBaseModel extends BaseModel {

    /**
     * Each setter overwrites; a model reused for another call keeps the values last set.
     */
    private String  imei;
    private String  version;
    private String  prd;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPrd(String prd) {
        this.prd = prd;
    }
}
