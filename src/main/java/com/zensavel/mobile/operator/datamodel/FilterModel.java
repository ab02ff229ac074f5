package com.zensavel.mobile.operator.datamodel;

import java.io.Serializable;

/**
 * One choice of a bus list filter as the server sends it: a display name and the id that services
 * carry for it (a boarding or dropping map id, or a bus type map id).
 */
public class FilterModel implements Serializable {

    /**
     * Kept as text and matched against the ids that services carry, so compare it with equals().
     */
    private String filterID;
    private String filterName;

    public String getFilterID() {
        return filterID;
    }

    public String getFilterName() {
        return filterName;
    }
}
