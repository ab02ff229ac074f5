/*
 * Holds the String values of a search and the choices linked to it: source and destination ids and
 * names, the journey date, boarding and dropping names with their map ids, times, seat size and
 * fare strings. It extends Sugar ORM's SugarRecord, so an instance can be saved as a table row. It
 * also implements Serializable, so it can be written out as a Java object. Every value is stored
 * and returned unchanged, with no parsing.
 */
package com.zensavel.mobile.operator.datamodel;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * Serializable search state built on top of SugarRecord. If SugarRecord itself does not implement
 * Serializable, Java does not write its fields, and on reading back it runs SugarRecord's
 * no-argument constructor.
 */
public class ABSearchData extends SugarRecord  implements Serializable {


    /**
     * No serialVersionUID is declared, so the JVM derives one from the class's shape. Adding,
     * removing or retyping a field makes previously serialized copies fail to read back, with
     * InvalidClassException.
     */
    private String complete_basefare;

    public String getBoardingTime() {
        return boardingTime;
    }

    public void setBoardingTime(String boardingTime) {
        this.boardingTime = boardingTime;
    }

    public String getDropingname() {
        return dropingname;
    }

    public void setDropingname(String dropingname) {
        this.dropingname = dropingname;
    }

    public String getBoardingname() {
        return boardingname;
    }

    public void setBoardingname(String boardingname) {
        this.boardingname = boardingname;
    }

    public String getDropingmapid() {
        return dropingmapid;
    }

    public void setDropingmapid(String dropingmapid) {
        this.dropingmapid = dropingmapid;
    }

    public String getBoardingmapid() {
        return boardingmapid;
    }

    public void setBoardingmapid(String boardingmapid) {
        this.boardingmapid = boardingmapid;
    }

    private String dropingmapid;
    private String boardingmapid;

    public String getSourceid() {
        return sourceid;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    public String getDestinationid() {
        return destinationid;
    }

    public void setDestinationid(String destinationid) {
        this.destinationid = destinationid;
    }

    private String sourceid;
    private String destinationid;
    private String complete_servicefare;

    public String getJdate() {
        return jdate;
    }

    public void setJdate(String jdate) {
        this.jdate = jdate;
    }

    private String jdate;

    public String getSourcename() {
        return sourcename;
    }

    public void setSourcename(String sourcename) {
        this.sourcename = sourcename;
    }

    public String getDestinationname() {
        return destinationname;
    }

    public void setDestinationname(String destinationname) {
        this.destinationname = destinationname;
    }

    private String sourcename;
    private String destinationname;



    public String getSeatsize() {
        return seatsize;
    }

    public void setSeatsize(String seatsize) {
        this.seatsize = seatsize;
    }

    private String seatsize;
    private String starttime;
    private String totalfare;
    private String endTime;
    private String boardingTime;
    /**
     * Sugar ORM derives column names from field names, so renaming a field such as dropingname
     * changes the column it is stored under.
     */
    private String dropingname;
    private String boardingname;

    /**
     * setStartTime and setStarttime write the same starttime field, and getStartTime and
     * getStarttime read it. Either pair can be used and the two always agree.
     */
    public String getStartTime() {
        return starttime;
    }

    public void setStartTime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getComplete_servicefare() {
        return complete_servicefare;
    }

    public void setComplete_servicefare(String complete_servicefare) {
        this.complete_servicefare = complete_servicefare;
    }


    public String getComplete_basefare() {
        return complete_basefare;
    }

    public void setComplete_basefare(String complete_basefare) {
        this.complete_basefare = complete_basefare;
    }




    /**
     * totalfare is stored independently of complete_servicefare and complete_basefare. Nothing in
     * this class derives one from the others.
     */
    public String getTotalfare() {
        return totalfare;
    }

    public void setTotalfare(String totalfare) {
        this.totalfare = totalfare;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

}
