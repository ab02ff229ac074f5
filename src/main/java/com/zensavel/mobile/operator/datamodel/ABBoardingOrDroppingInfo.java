/*
 * Holds one boarding or dropping point as four Strings (a name, a time, an id and a map id), with
 * a plain getter and setter for each. Nothing checks or parses them, so placeTime keeps whatever
 * text it was given.
 */
package com.zensavel.mobile.operator.datamodel;

import java.io.Serializable;

public class ABBoardingOrDroppingInfo implements Serializable {

    private String placeName;

    private String placeTime;

    private String placeId;

    private String mapID;

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getPlaceTime() {
        return placeTime;
    }

    public void setPlaceTime(String placeTime) {
        this.placeTime = placeTime;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getMapID() {
        return mapID;
    }

    public void setMapID(String mapID) {
        this.mapID = mapID;
    }
}
