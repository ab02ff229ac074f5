/*
 * Holds one booked ticket's details as a mutable bean: journey, seat, fare and operator values as
 * Strings, plus a list of TripPassengers entries. It is built empty and filled by setters, or
 * filled through the positional constructor. Getters return what was stored without parsing or
 * checks, so unset fields read as null.
 */
package com.zensavel.mobile.operator.datamodel;

import java.util.ArrayList;

public class GetTicket {
    /**
     * Setters here name their parameter exactly like the field (PNR, From, Status), so this. is
     * what makes the assignment reach the field. Without it the parameter would be assigned to
     * itself and the field would keep its old value.
     */
    private String PNR;
    private String ServiceKey;
    private String From;
    private String To;
    private String JourneyDate;
    /**
     * Passenger1 and SelectedSeats are single strings, separate from the passengerdetails list;
     * nothing here keeps them in step with that list.
     */
    private String Passenger1;
    private String SelectedSeats;
    private String CustPhoneNumber;
    /**
     * Original_Fare, Original_Amt, Original_Fare_After_Discount, Discount and Fare are separate
     * strings. The class computes none of them from the others: with Original_Fare "500" and
     * Discount "50", Fare is whatever was stored, not "450".
     */
    private String Original_Fare;
    /**
     * Original_Amt, Original_Fare_After_Discount, GST_After_Discount, serviceTaxAmt and history_id
     * have no constructor parameter; Gson fills them from the reply.
     */
    private String Original_Amt;

    public String getOriginal_Fare_After_Discount() {
        return Original_Fare_After_Discount;
    }

    public void setOriginal_Fare_After_Discount(String original_Fare_After_Discount) {
        Original_Fare_After_Discount = original_Fare_After_Discount;
    }

    /**
     * By the JavaBeans rule this getter's property name stays GST_After_Discount, because its
     * first two letters are capitals, whereas getOriginal_Amt yields original_Amt. Field-based and
     * accessor-based mappings therefore agree on the key here but not there.
     */
    public String getGST_After_Discount() {
        return GST_After_Discount;
    }

    public void setGST_After_Discount(String GST_After_Discount) {
        this.GST_After_Discount = GST_After_Discount;
    }

    private String  Original_Fare_After_Discount;

    private String  GST_After_Discount;


    public String getOriginal_Amt() {
        return Original_Amt;
    }


    public void setOriginal_Amt(String original_Amt) {
        Original_Amt = original_Amt;
    }


    private String Discount;
    private String Fare;
    private String Status;
    /**
     * Operator_PNR is kept apart from PNR; both have their own constructor argument and setter.
     */
    private String Operator_PNR;
    private String layouttype;
    private String Service_Name;
    private String Service_Number;
    private String Reporting_Time;
    private String Departure_Time;
    private String Boarding_At;
    private String Landmark;
    private String Operator_Name;

    /**
     * sourceid and destinationid are separate from the From and To strings; setting one pair
     * leaves the other unchanged.
     */
    private String sourceid;
    private String destinationid;
    private String insuranceAmt;
    private String abhicash;
    /**
     * The list reference is stored as given by both the constructor and setPassengerdetails, so
     * changes the caller later makes to that list show through the getter.
     */
    private ArrayList<TripPassengers> passengerdetails;

    public String getServiceTaxAmt() {
        return serviceTaxAmt;
    }

    public void setServiceTaxAmt(String serviceTaxAmt) {
        this.serviceTaxAmt = serviceTaxAmt;
    }

    private String serviceTaxAmt;
    private String history_id;

    /**
     * Parameters follow the declaration order of the fields they fill. All are Strings except the
     * final list, so swapped arguments compile silently; for example, exchanging from and to
     * reverses the route with no error.
     */
    public GetTicket(String PNR, String serviceKey, String from, String to, String journeyDate, String passenger1, String selectedSeats, String custPhoneNumber, String original_Fare, String discount, String fare, String status, String operator_PNR, String layouttype, String service_Name, String service_Number, String reporting_Time, String departure_Time, String boarding_At, String landmark, String operator_Name, String sourceid, String destinationid, String insuranceAmt, String abhicash, ArrayList<TripPassengers> passengerdetails) {
        this.PNR = PNR;
        ServiceKey = serviceKey;
        From = from;
        To = to;
        JourneyDate = journeyDate;
        Passenger1 = passenger1;
        SelectedSeats = selectedSeats;
        CustPhoneNumber = custPhoneNumber;
        Original_Fare = original_Fare;
        Discount = discount;
        Fare = fare;
        Status = status;
        Operator_PNR = operator_PNR;
        this.layouttype = layouttype;
        Service_Name = service_Name;
        Service_Number = service_Number;
        Reporting_Time = reporting_Time;
        Departure_Time = departure_Time;
        Boarding_At = boarding_At;
        Landmark = landmark;
        Operator_Name = operator_Name;
        this.sourceid = sourceid;
        this.destinationid = destinationid;
        this.insuranceAmt = insuranceAmt;
        this.abhicash = abhicash;
        this.passengerdetails = passengerdetails;
    }

    /**
     * Leaves every field null, including passengerdetails, which is null rather than an empty list
     * until a setter runs.
     */
    public GetTicket() {
        super();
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

    public String getPNR() {
        return PNR;
    }

    public void setPNR(String PNR) {
        this.PNR = PNR;
    }

    public String getServiceKey() {
        return ServiceKey;
    }

    public void setServiceKey(String ServiceKey) {
        this.ServiceKey = ServiceKey;
    }

    public String getFrom() {
        return From;
    }

    public void setFrom(String From) {
        this.From = From;
    }

    public String getTo() {
        return To;
    }

    public void setTo(String To) {
        this.To = To;
    }

    public String getJourneyDate() {
        return JourneyDate;
    }

    public void setJourneyDate(String JourneyDate) {
        this.JourneyDate = JourneyDate;
    }

    public String getPassenger1() {
        return Passenger1;
    }

    public void setPassenger1(String Passenger1) {
        this.Passenger1 = Passenger1;
    }

    public String getSelectedSeats() {
        return SelectedSeats;
    }

    public void setSelectedSeats(String SelectedSeats) {
        this.SelectedSeats = SelectedSeats;
    }

    public String getCustPhoneNumber() {
        return CustPhoneNumber;
    }

    public void setCustPhoneNumber(String CustPhoneNumber) {
        this.CustPhoneNumber = CustPhoneNumber;
    }

    public String getOriginal_Fare() {
        return Original_Fare;
    }

    public void setOriginal_Fare(String Original_Fare) {
        this.Original_Fare = Original_Fare;
    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String Discount) {
        this.Discount = Discount;
    }

    public String getFare() {
        return Fare;
    }

    public void setFare(String Fare) {
        this.Fare = Fare;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getOperator_PNR() {
        return Operator_PNR;
    }

    public void setOperator_PNR(String Operator_PNR) {
        this.Operator_PNR = Operator_PNR;
    }

    public String getLayouttype() {
        return layouttype;
    }

    public void setLayouttype(String layouttype) {
        this.layouttype = layouttype;
    }

    public String getService_Name() {
        return Service_Name;
    }

    public void setService_Name(String Service_Name) {
        this.Service_Name = Service_Name;
    }

    public String getService_Number() {
        return Service_Number;
    }

    public void setService_Number(String Service_Number) {
        this.Service_Number = Service_Number;
    }

    public String getReporting_Time() {
        return Reporting_Time;
    }

    public void setReporting_Time(String Reporting_Time) {
        this.Reporting_Time = Reporting_Time;
    }

    public String getDeparture_Time() {
        return Departure_Time;
    }

    public void setDeparture_Time(String Departure_Time) {
        this.Departure_Time = Departure_Time;
    }

    public String getBoarding_At() {
        return Boarding_At;
    }

    public void setBoarding_At(String Boarding_At) {
        this.Boarding_At = Boarding_At;
    }

    public String getLandmark() {
        return Landmark;
    }

    public void setLandmark(String Landmark) {
        this.Landmark = Landmark;
    }

    public String getOperator_Name() {
        return Operator_Name;
    }

    public void setOperator_Name(String Operator_Name) {
        this.Operator_Name = Operator_Name;
    }

    public String getAbhicash() {
        return abhicash;
    }

    public void setAbhicash(String abhicash) {
        this.abhicash = abhicash;
    }

    public String getInsuranceAmt() {
        return insuranceAmt;
    }

    public void setInsuranceAmt(String insuranceAmt) {
        this.insuranceAmt = insuranceAmt;
    }

    /**
     * Returns the stored list itself, which is null on an object built by the no-argument
     * constructor and not yet filled, so callers that iterate it must check for null first.
     */
    public ArrayList<TripPassengers> getPassengerdetails() {
        return passengerdetails;
    }

    public void setPassengerdetails(ArrayList<TripPassengers> passengerdetails) {
        this.passengerdetails = passengerdetails;
    }


    /**
     * history_id is filled only by its setter or by field-level population, since no constructor
     * parameter covers it.
     */
    public String getHistory_id() {
        return history_id;
    }

    public void setHistory_id(String history_id) {
        this.history_id = history_id;
    }
}
