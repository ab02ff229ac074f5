/*
 * A flat row for one saved ticket, with every field held as a String: the booking flow fills it
 * through the setters, the My Trips screens read it back, and saving, finding and deleting come
 * from the Sugar ORM base class. Rows are picked by the type column, as in the query for
 * "upcoming" trips. A trip's passengers are found by matching its ticketNo against the ticket
 * column of TripPassengers.
 */
package com.zensavel.mobile.operator.datamodel;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * A booked ticket kept in the database for My Trips. type is the tab it belongs to (the upcoming,
 * past and cancelled strings) and ticketNo the PNR; the stored columns follow the field names
 * (ticketNo is TICKET_NO). Every value is text as the server or the caller gave it, dates in
 * dd-MMM-yyyy. It travels in intents, so it is Serializable; the database id lives in the
 * non-serializable base and is not carried along.
 */
public class ABTrip extends SugarRecord<ABTrip> implements Serializable {

    /**
     * Decides which My Trips tab lists the row. Queries compare it as exact text, so a value that
     * differs in case or spacing matches no tab.
     */
    private String type;
    /**
     * Links this row to its TripPassengers rows, so it must equal the ticket value those rows were
     * saved with.
     */
    private String ticketNo;
    private String journeyDate;
    private String source;
    private String destination;
    /**
     * Station ids kept as text, as ABStation ids are, beside the display names held in source and
     * destination.
     */
    private String sourceid;
    private String destinationid;
    private String name;
    private String phone_number;
    private String operatorName;
    private String busType;
    private String boardingPlace;
    private String boardingTime;
    private String landmark;
    private String reportingTime;
    private String startTime;
    private String selectedSeats;
    /**
     * Money values stay as the text they arrived in, not numbers, so any reader must parse them
     * and cope with an empty or null value itself. Nothing here checks them or adds them up.
     */
    private String totalAmount;
    private String discountAmt;
    private String serviceTaxAmount;
    private String insuranceAmt;
    private String abhicash;
    private String history_id;

    /**
     * Sugar ORM builds each row it reads back through this empty constructor and then fills the
     * fields, so it must stay public and take no arguments.
     */
    public ABTrip() {
    }

    public String getType() {
        return type;
    }

    /**
     * Set this before save(). A row with a null type is matched by no "type = ?" query, so no tab
     * would list it.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public String getJourneyDate() {
        return journeyDate;
    }

    public void setJourneyDate(String journeyDate) {
        this.journeyDate = journeyDate;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getBusType() {
        return busType;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public String getBoardingPlace() {
        return boardingPlace;
    }

    public void setBoardingPlace(String boardingPlace) {
        this.boardingPlace = boardingPlace;
    }

    public String getBoardingTime() {
        return boardingTime;
    }

    public void setBoardingTime(String boardingTime) {
        this.boardingTime = boardingTime;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getReportingTime() {
        return reportingTime;
    }

    public void setReportingTime(String reportingTime) {
        this.reportingTime = reportingTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getSelectedSeats() {
        return selectedSeats;
    }

    public void setSelectedSeats(String selectedSeats) {
        this.selectedSeats = selectedSeats;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getDiscountAmt() {
        return discountAmt;
    }

    public void setDiscountAmt(String discountAmt) {
        this.discountAmt = discountAmt;
    }

    public String getServiceTaxAmount() {
        return serviceTaxAmount;
    }

    public void setServiceTaxAmount(String serviceTaxAmount) {
        this.serviceTaxAmount = serviceTaxAmount;
    }

    public String getInsuranceAmt() {
        return insuranceAmt;
    }

    public void setInsuranceAmt(String insuranceAmt) {
        this.insuranceAmt = insuranceAmt;
    }

    public String getAbhicash() {
        return abhicash;
    }

    public void setAbhicash(String abhicash) {
        this.abhicash = abhicash;
    }

    public void setHistory_id(String history_id) {
        this.history_id = history_id;
    }
}
