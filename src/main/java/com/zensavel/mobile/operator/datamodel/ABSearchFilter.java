package com.zensavel.mobile.operator.datamodel;

import com.orm.SugarRecord;

/**
 * A ticked filter of the bus list, kept in the database: its type (the boarding point, dropping
 * point or bus type string), the name and id of the choice, and filterStatus "true" or "false".
 * The columns are FILTER_TYPE, FILTER_NAME, FILTER_ID and FILTER_STATUS.
 */
public class ABSearchFilter extends SugarRecord<ABSearchFilter> {

    /**
     * The text is "true" or "false" rather than a boolean, so compare it with equals() and write
     * only those two values.
     */
    private String filterType;
    private String filterName;
    private String filterID;
    private String filterStatus;

    /**
     * Sugar ORM builds each row it reads back through this no-argument constructor, so it has to
     * stay.
     */
    public ABSearchFilter() {
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getFilterID() {
        return filterID;
    }

    public void setFilterID(String filterID) {
        this.filterID = filterID;
    }

    public String getFilterStatus() {
        return filterStatus;
    }

    public void setFilterStatus(String filterStatus) {
        this.filterStatus = filterStatus;
    }
}
