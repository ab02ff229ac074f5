/*
 * Holds two lists of seat-number strings, one for each deck; the getters return the stored lists
 * themselves, so changes made through them alter this object, and either list may be null.
 */
package com.zensavel.mobile.operator.datamodel;

import java.io.Serializable;
import java.util.List;

public class ABSeatResponse implements Serializable {
    public List<String> getLowerdeck_seat_nos() {
        return lowerdeck_seat_nos;
    }

    public void setLowerdeck_seat_nos(List<String> lowerdeck_seat_nos) {
        this.lowerdeck_seat_nos = lowerdeck_seat_nos;
    }

    public List<String> getUpperdeck_seat_nos() {
        return upperdeck_seat_nos;
    }

    public void setUpperdeck_seat_nos(List<String> upperdeck_seat_nos) {
        this.upperdeck_seat_nos = upperdeck_seat_nos;
    }

    private List<String> lowerdeck_seat_nos;
    private List<String> upperdeck_seat_nos;
}
