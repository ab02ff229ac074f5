/*
 * Wraps a service search reply: a status and a message String, the list of ABServiceDetails, and
 * five FilterModel lists (boarding points, dropping points, bus types, travel names and blocking).
 * Every getter returns the stored list itself, and each list is null until it is set.
 */
package com.zensavel.mobile.operator.datamodel;

import java.io.Serializable;
import java.util.List;

public class ABServiceListResponse implements Serializable {
    /**
     * status is stored as text. Nothing here interprets it or ties it to whether the lists are
     * filled.
     */
    private String status;
    private String message;
    /**
     * Serializing a response writes every ABServiceDetails and FilterModel too, so it succeeds
     * only if they and the list implementations are Serializable.
     */
    private List<ABServiceDetails> serviceDetailsList;
    private List<FilterModel> bordingPointList;
    private List<FilterModel> droppingPointList;
    private List<FilterModel> busTypeList;
    private List<FilterModel> travelNamesList;
    private List<FilterModel> blockingList;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ABServiceDetails> getServiceDetailsList() {
        return serviceDetailsList;
    }

    public void setServiceDetailsList(List<ABServiceDetails> serviceDetailsList) {
        this.serviceDetailsList = serviceDetailsList;
    }

    public List<FilterModel> getBordingPointList() {
        return bordingPointList;
    }

    public void setBordingPointList(List<FilterModel> bordingPointList) {
        this.bordingPointList = bordingPointList;
    }

    public List<FilterModel> getDroppingPointList() {
        return droppingPointList;
    }

    public void setDroppingPointList(List<FilterModel> droppingPointList) {
        this.droppingPointList = droppingPointList;
    }

    public List<FilterModel> getBusTypeList() {
        return busTypeList;
    }

    public void setBusTypeList(List<FilterModel> busTypeList) {
        this.busTypeList = busTypeList;
    }

    public List<FilterModel> getTravelNamesList() {
        return travelNamesList;
    }

    public void setTravelNamesList(List<FilterModel> travelNamesList) {
        this.travelNamesList = travelNamesList;
    }

    public List<FilterModel> getBlockingList() {
        return blockingList;
    }

    public void setBlockingList(List<FilterModel> blockingList) {
        this.blockingList = blockingList;
    }
}
