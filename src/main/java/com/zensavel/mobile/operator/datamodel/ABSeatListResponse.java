/*
 * Holds a seat layout for one service and journey: route and station ids, row and column counts
 * and divider rows for each deck, seat limits, messages, and an ABSeatResponse with the
 * seat-number lists. Every scalar is a String, so counts such as lowerTotalRows must be parsed by
 * whatever code builds the grid. The class is Serializable, and so are its ArrayList and
 * ABSeatResponse fields, so the whole object graph can be written out together.
 */
package com.zensavel.mobile.operator.datamodel;

import java.io.Serializable;
import java.util.ArrayList;

public class ABSeatListResponse implements Serializable {
    /**
     * Capitalised fields like SourceStationID are assigned in setters without this. That works
     * only because the parameter name differs in case (sourceStationID). Renaming a parameter to
     * exactly match its field would make it shadow the field, and the assignment would then change
     * nothing.
     */
    private String SourceStationID;

    public String getSourceStationID() {
        return SourceStationID;
    }

    public void setSourceStationID(String sourceStationID) {
        SourceStationID = sourceStationID;
    }

    public String getDestinationStationID() {
        return DestinationStationID;
    }

    public void setDestinationStationID(String destinationStationID) {
        DestinationStationID = destinationStationID;
    }

    private String DestinationStationID;
    private String Route;

    public String getSeatLayoutMessage() {
        return seatLayoutMessage;
    }

    public void setSeatLayoutMessage(String seatLayoutMessage) {
        this.seatLayoutMessage = seatLayoutMessage;
    }

    /**
     * Returns the stored ArrayList itself, so adding to or clearing the result changes this
     * object's titles. The value is null until setTitles is called.
     */
    public ArrayList<String> getTitles() {
        return titles;
    }

    public void setTitles(ArrayList<String> titles) {
        this.titles = titles;
    }

    private ArrayList<String> titles;

    /**
     * maxNumberOfSeatsCatCard is kept apart from maxNumberOfSeats, and neither one limits the
     * other here.
     */
    public String getMaxNumberOfSeatsCatCard() {
        return maxNumberOfSeatsCatCard;
    }

    public void setMaxNumberOfSeatsCatCard(String maxNumberOfSeatsCatCard) {
        this.maxNumberOfSeatsCatCard = maxNumberOfSeatsCatCard;
    }

    private String maxNumberOfSeatsCatCard;

    public String getRoute() {
        return Route;
    }

    public void setRoute(String route) {
        Route = route;
    }

    public String getJourneyDate() {
        return JourneyDate;
    }

    public void setJourneyDate(String journeyDate) {
        JourneyDate = journeyDate;
    }

    public String getServiceID() {
        return ServiceID;
    }

    public void setServiceID(String serviceID) {
        ServiceID = serviceID;
    }

    public String getSeatLayoutID() {
        return SeatLayoutID;
    }

    public void setSeatLayoutID(String seatLayoutID) {
        SeatLayoutID = seatLayoutID;
    }

    private String JourneyDate;
    private String ServiceID;
    private String SeatLayoutID;

    /**
     * Each deck has its own row and column counts. Nothing checks that they agree with the lengths
     * of the seat-number lists in TotalSeatList.
     */
    public String getLowerTotalRows() {
        return lowerTotalRows;
    }

    public String getUpperTotalRows() {
        return upperTotalRows;
    }

    public void setUpperTotalRows(String upperTotalRows) {
        this.upperTotalRows = upperTotalRows;
    }

    public String getUpperTotalColumns() {
        return upperTotalColumns;
    }

    public void setUpperTotalColumns(String upperTotalColumns) {
        this.upperTotalColumns = upperTotalColumns;
    }

    private String upperTotalRows;

    private String upperTotalColumns;

    public void setLowerTotalRows(String lowerTotalRows) {
        this.lowerTotalRows = lowerTotalRows;
    }

    public String getLowerTotalColumns() {
        return lowerTotalColumns;
    }

    public void setLowerTotalColumns(String lowerTotalColumns) {
        this.lowerTotalColumns = lowerTotalColumns;
    }

    private String lowerTotalRows;
    private String lowerTotalColumns;
    /**
     * Divider rows are text with no range check against the matching total row count.
     */
    private String lowerDividerRow;
    private String upperDividerRow;

    public String getIsAcSeat() {
        return isAcSeat;
    }

    public void setIsAcSeat(String isAcSeat) {
        this.isAcSeat = isAcSeat;
    }

    private String isAcSeat;
    public String getLowerDividerRow() {
        return lowerDividerRow;
    }

    public void setLowerDividerRow(String lowerDividerRow) {
        this.lowerDividerRow = lowerDividerRow;
    }

    public String getUpperDividerRow() {
        return upperDividerRow;
    }

    public void setUpperDividerRow(String upperDividerRow) {
        this.upperDividerRow = upperDividerRow;
    }

    public String getMaxNumberOfSeats() {
        return maxNumberOfSeats;
    }

    public void setMaxNumberOfSeats(String maxNumberOfSeats) {
        this.maxNumberOfSeats = maxNumberOfSeats;
    }

    private String maxNumberOfSeats;
    private String tentativeSeats;

    public String getTentativeSeats() {
        return tentativeSeats;
    }

    public void setTentativeSeats(String tentativeSeats) {
        this.tentativeSeats = tentativeSeats;
    }

    public ABSeatResponse getTotalSeatList() {
        return TotalSeatList;
    }

    public void setTotalSeatList(ABSeatResponse totalSeatList) {
        TotalSeatList = totalSeatList;
    }

    /**
     * Holds the seat numbers for both decks. It stays null unless setTotalSeatList is called, so
     * code that reads the deck lists must check it first.
     */
    private ABSeatResponse TotalSeatList;

    public String getSeatLayoutUniqueId() {
        return seatLayoutUniqueId;
    }

    public void setSeatLayoutUniqueId(String seatLayoutUniqueId) {
        this.seatLayoutUniqueId = seatLayoutUniqueId;
    }

    private String seatLayoutUniqueId;
    private String seatLayoutMessage;
}
