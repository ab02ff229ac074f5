package com.zensavel.mobile.operator.datamodel;

import java.io.Serializable;

/**
 * One passenger as entered on the passenger screen. It travels in intents, so it is Serializable.
 * Age is text and is parsed by the callers; email and mobile number are the contact details, read
 * from the first passenger of a list.
 */
public class ABPassengerInfo implements Serializable {

    private String fullname;
    /**
     * Text, e.g. "7"; the passenger screen stores it without leading zeros.
     */
    private String age;
    /**
     * "M" or "F" as set by the passenger screen.
     */
    private String gender;
    /**
     * Same e-mail and mobile on every passenger of one booking.
     */
    private String email;
    private String mobilenumber;

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobilenumber() {
        return mobilenumber;
    }

    public void setMobilenumber(String mobilenumber) {
        this.mobilenumber = mobilenumber;
    }
}
