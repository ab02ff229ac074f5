/*
 * Parent class that gives each subclass a tpID String with a getter and a setter.
 */
package com.zensavel.mobile.operator.datamodel;

public class BaseModel {
    private String tpID;

    public String getTpID() {
        return tpID;
    }
 
    public void setTpID(String tpID) {
        this.tpID = tpID;
    }
}
