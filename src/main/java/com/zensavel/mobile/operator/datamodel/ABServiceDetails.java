/*
 * Describes one service entry as Strings: keys, times, available seats, fare, discount and
 * insurance amounts, bus type and agent names. It also holds boarding and dropping point lists and
 * cancellation details. It is Serializable so a whole object can be passed on, but the Android
 * Context it may carry is transient and is dropped on the way. Values are stored and returned as
 * given, with nothing parsed or checked.
 */
package com.zensavel.mobile.operator.datamodel;

import android.content.Context;

import java.io.Serializable;
import java.util.List;

public class ABServiceDetails implements Serializable {
    /**
     * No serialVersionUID is declared, so adding or removing a field changes the JVM-computed one,
     * and copies serialized earlier then fail to read back.
     */
    private String serviceNumber;

    public String getCatcardDiscount() {
        return catcardDiscount;
    }

    public void setCatcardDiscount(String catcardDiscount) {
        this.catcardDiscount = catcardDiscount;
    }

    public String getInsuranceAmount() {
        return insuranceAmount;
    }

    public void setInsuranceAmount(String insuranceAmount) {
        this.insuranceAmount = insuranceAmount;
    }

    private String catcardDiscount;
    private String insuranceAmount;
    private String serviceKey;
    private String startTime;
    /**
     * startTimeDateFormat is held separately from startTime. Neither one is derived from the
     * other.
     */
    private String startTimeDateFormat;
    private String arriveTime;
    private String travelTime;
    private String availableSeats;
    /**
     * fare is not adjusted by catcardDiscount or insuranceAmount anywhere in this class. Any total
     * must be worked out by the caller.
     */
    private String fare;
    private String journeyDate;
    private String busStartDate;
    private String api;
    private String travelPartnerKey;

    public String getTravelerAgentName() {
        return travelerAgentName;
    }

    public void setTravelerAgentName(String travelerAgentName) {
        this.travelerAgentName = travelerAgentName;
    }

    private String travelerAgentName;
    private String busType;
    private String travelsGroup;
    private String serviceName;
    private String busTypeMapID;
    private String travelerAgentNameMapID;

    public String getBusTypeName() {
        return busTypeName;
    }

    public void setBusTypeName(String busTypeName) {
        this.busTypeName = busTypeName;
    }

    private String busTypeName;
    /**
     * Serializing this object also serializes boardingInfoList, droppingInfoList and
     * cancellationInfo. It throws NotSerializableException unless the list implementations, their
     * elements and ABCancellation are all Serializable.
     */
    private List<ABBoardingOrDroppingInfo> boardingInfoList;

    public String getServiceKey() {
        return serviceKey;
    }

    public void setServiceKey(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTimeDateFormat() {
        return startTimeDateFormat;
    }

    public void setStartTimeDateFormat(String startTimeDateFormat) {
        this.startTimeDateFormat = startTimeDateFormat;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public String getTravelTime() {
        return travelTime;
    }

    public void setTravelTime(String travelTime) {
        this.travelTime = travelTime;
    }

    public String getAvailableSeats() {
        return availableSeats;
    }

    public void setAvailableSeats(String availableSeats) {
        this.availableSeats = availableSeats;
    }

    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public String getJourneyDate() {
        return journeyDate;
    }

    public void setJourneyDate(String journeyDate) {
        this.journeyDate = journeyDate;
    }

    public String getBusStartDate() {
        return busStartDate;
    }

    public void setBusStartDate(String busStartDate) {
        this.busStartDate = busStartDate;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getTravelPartnerKey() {
        return travelPartnerKey;
    }

    public void setTravelPartnerKey(String travelPartnerKey) {
        this.travelPartnerKey = travelPartnerKey;
    }

    public String getBusType() {
        return busType;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public String getTravelsGroup() {
        return travelsGroup;
    }

    public void setTravelsGroup(String travelsGroup) {
        this.travelsGroup = travelsGroup;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getBusTypeMapID() {
        return busTypeMapID;
    }

    public void setBusTypeMapID(String busTypeMapID) {
        this.busTypeMapID = busTypeMapID;
    }

    public String getTravelerAgentNameMapID() {
        return travelerAgentNameMapID;
    }

    public void setTravelerAgentNameMapID(String travelerAgentNameMapID) {
        this.travelerAgentNameMapID = travelerAgentNameMapID;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it alter this
     * service's boarding points.
     */
    public List<ABBoardingOrDroppingInfo> getBoardingInfoList() {
        return boardingInfoList;
    }

    public void setBoardingInfoList(List<ABBoardingOrDroppingInfo> boardingInfoList) {
        this.boardingInfoList = boardingInfoList;
    }

    public List<ABBoardingOrDroppingInfo> getDroppingInfoList() {
        return droppingInfoList;
    }

    public void setDroppingInfoList(List<ABBoardingOrDroppingInfo> droppingInfoList) {
        this.droppingInfoList = droppingInfoList;
    }

    public ABCancellation getCancellationInfo() {
        return cancellationInfo;
    }

    public void setCancellationInfo(ABCancellation cancellationInfo) {
        this.cancellationInfo = cancellationInfo;
    }

    public String getIsRTC() {
        return isRTC;
    }

    public void setIsRTC(String isRTC) {
        this.isRTC = isRTC;
    }

    public String getIsCATAvail() {
        return isCATAvail;
    }

    public void setIsCATAvail(String isCATAvail) {
        this.isCATAvail = isCATAvail;
    }

    private List<ABBoardingOrDroppingInfo> droppingInfoList;
    private ABCancellation cancellationInfo;
    /**
     * isRTC and isCATAvail are Strings, not booleans, so a test must compare text, and null means
     * the value was never set.
     */
    private String isRTC;
    private String isCATAvail;

    /**
     * Public and assigned only by the one-argument constructor. Any code can replace it directly.
     * Transient: a Context is not serializable, and it is not carried between screens.
     */
    public transient Context context;

    /**
     * Keeps the given Context until something replaces the field. After deserialization the field
     * is null again, because it is transient.
     */
    public ABServiceDetails(Context context) {
        this.context = context;
    }
    /**
     * Declaring the Context constructor removes Java's implicit no-argument constructor. This one
     * lets code create an instance without a Context, and it leaves context null.
     */
    public ABServiceDetails() {
    }

    public String getServiceNumber() {
        return serviceNumber;
    }

    public void setServiceNumber(String serviceNumber) {
        this.serviceNumber = serviceNumber;
    }
}
