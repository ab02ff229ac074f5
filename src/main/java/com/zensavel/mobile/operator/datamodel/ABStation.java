package com.zensavel.mobile.operator.datamodel;

import java.io.Serializable;

/**
 * One station (city) of the network, as read from stations.json or from the start flags. The id
 * is text and is compared as text.
 */
public class ABStation implements Serializable {

    /**
     * Compare ids with equals(): "10" and "010" are different stations.
     */
    private String stationId;
    private String stationName;

    public String getStationId() {
        return stationId;
    }

    public String getStationName() {
        return stationName;
    }
}
