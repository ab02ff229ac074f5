/*
 * Serializable holder for one passenger's name, last name, age and gender, all kept as plain
 * strings with no parsing or checks.
 */
package com.zensavel.mobile.operator.datamodel;

import java.io.Serializable;

public class PassengerRequestModel implements Serializable {

    private String adultname;
    private String lastname;
    /**
     * Age is a string, so a value such as "25" or an empty text is stored exactly as given, and
     * callers must parse it themselves.
     */
    private String adultage;
    private String gender;
    public String getAdultname() {
        return adultname;
    }
    public void setAdultname(String adultname) {
        this.adultname = adultname;
    }
    public String getLastname() {
        return lastname;
    }
    public void setLastname(String lastname) {
        this.lastname = lastname;
    }
    public String getAdultage() {
        return adultage;
    }
    public void setAdultage(String adultage) {
        this.adultage = adultage;
    }
    public String getGender() {
        return gender;
    }
    public void setGender(String gender) {
        this.gender = gender;
    }


}
