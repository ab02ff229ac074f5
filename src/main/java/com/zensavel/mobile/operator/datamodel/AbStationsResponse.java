package com.zensavel.mobile.operator.datamodel;

import java.util.ArrayList;

/**
 * The station list read from the bundled stations.json. The list is handed out by reference.
 */
public class AbStationsResponse {

    private ArrayList<ABStation> stationsList;

    /**
     * Callers share this list, so a change through it also changes the response's stations.
     */
    public ArrayList<ABStation> getStationsList() {
        return stationsList;
    }
}
