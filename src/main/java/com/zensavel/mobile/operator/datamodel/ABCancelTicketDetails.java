/*
 * Carries the details of a ticket being cancelled: fares, charges, journey, passenger and boarding
 * data, all held as Strings. Values come in through the 24-argument constructor, or through the
 * no-argument constructor followed by setters, and each getter returns the stored value unchanged.
 * No field is parsed or checked, so amounts such as Collect_amt or cancellationcharges must be
 * converted by the caller.
 */
package com.zensavel.mobile.operator.datamodel;

import java.io.Serializable;

/**
 * The class is Serializable but declares no serialVersionUID, so the stream id is computed from
 * the class shape. Adding, removing or retyping a field therefore makes earlier serialized copies
 * fail to load.
 */
public class ABCancelTicketDetails implements Serializable{
	
	/**
	 * Charge amounts are kept as raw text; an empty or non-numeric value is stored as is and only
	 * fails when some caller parses it.
	 */
	private String abhibuscharges;
	
	private String cancellationcharges;
		
	private String Ticket_key;
	
	private String boarding_time;
	
	private String Bus_Start_Time;

	private String Adult_Seats;
	
	/**
	 * Collect_amt, Discount_Amt, Original_Amount and Service_Tax_Amount are independent Strings,
	 * and nothing here keeps the collected amount consistent with the others, so any total must be
	 * worked out by the reader.
	 */
	private String Collect_amt;
	
	private String Discount_Amt;

	private String Original_Amount;
	
	private String Service_Tax_Amount;
	
	/**
	 * Dates and times (Journey_Date, boarding_time, Bus_Start_Time and reportingTime) are stored
	 * as text in whatever format was supplied; no format is enforced here.
	 */
	private String Journey_Date;
	
	private String operatorname;

	private String ticketnumber;
	
	private String Name;
	
	private String GenderType;

	private String source_name;
	
	private String dest_name;

	private String layouttype;
	
	private String Boarding_Place_Name;
	
	private String landmark;
	
	/**
	 * api_Key is set only through the constructor or from the reply and is never read back by any
	 * getter here.
	 */
	private String api_Key;

    private String insuranceAmt;

    private String abhicash;

    private String reportingTime;


    /**
     * Leaves every field null, so each getter returns null until its setter runs.
     */
    public ABCancelTicketDetails(){}

    /**
     * Takes 24 Strings in a fixed order and assigns each to the matching field. Because every
     * parameter has the same type, swapping two arguments still compiles and silently stores
     * values in the wrong fields. api_Key is the 21st argument, between landmark and insuranceAmt.
     */
    public ABCancelTicketDetails(String abhibuscharges, String cancellationcharges, String ticket_key, String boarding_time, String bus_Start_Time, String adult_Seats,
                                 String collect_amt, String discount_Amt, String original_Amount, String service_Tax_Amount, String journey_Date, String operatorname,
                                 String ticketnumber, String name, String genderType, String source_name, String dest_name, String layouttype, String boarding_Place_Name,
                                 String landmark, String api_Key, String insuranceAmt, String abhicash, String reportingTime) {
        this.abhibuscharges = abhibuscharges;
        this.cancellationcharges = cancellationcharges;
        // Fields with capitalised names such as Ticket_key are assigned without this. because the
        // lower-case parameter name does not shadow the field.
        Ticket_key = ticket_key;
        this.boarding_time = boarding_time;
        Bus_Start_Time = bus_Start_Time;
        Adult_Seats = adult_Seats;
        Collect_amt = collect_amt;
        Discount_Amt = discount_Amt;
        Original_Amount = original_Amount;
        Service_Tax_Amount = service_Tax_Amount;
        Journey_Date = journey_Date;
        this.operatorname = operatorname;
        this.ticketnumber = ticketnumber;
        Name = name;
        GenderType = genderType;
        this.source_name = source_name;
        this.dest_name = dest_name;
        this.layouttype = layouttype;
        Boarding_Place_Name = boarding_Place_Name;
        this.landmark = landmark;
        this.api_Key = api_Key;
        this.insuranceAmt = insuranceAmt;
        this.abhicash = abhicash;
        this.reportingTime = reportingTime;
    }

    /**
     * Each accessor pair below reads or replaces one field with no copying or conversion; passing
     * null to a setter is allowed and simply clears the value.
     */
    public String getAbhibuscharges() {
		return abhibuscharges;
	}

	public void setAbhibuscharges(String abhibuscharges) {
		this.abhibuscharges = abhibuscharges;
	}

	public String getCancellationcharges() {
		return cancellationcharges;
	}

	public void setCancellationcharges(String cancellationcharges) {
		this.cancellationcharges = cancellationcharges;
	}

	public String getTicket_key() {
		return Ticket_key;
	}

	public void setTicket_key(String ticket_key) {
		Ticket_key = ticket_key;
	}

	public String getBoarding_time() {
		return boarding_time;
	}

	public void setBoarding_time(String boarding_time) {
		this.boarding_time = boarding_time;
	}

	public String getBus_Start_Time() {
		return Bus_Start_Time;
	}

	public void setBus_Start_Time(String bus_Start_Time) {
		Bus_Start_Time = bus_Start_Time;
	}

	public String getAdult_Seats() {
		return Adult_Seats;
	}

	public void setAdult_Seats(String adult_Seats) {
		Adult_Seats = adult_Seats;
	}

	public String getCollect_amt() {
		return Collect_amt;
	}

	public void setCollect_amt(String collect_amt) {
		Collect_amt = collect_amt;
	}

	public String getDiscount_Amt() {
		return Discount_Amt;
	}

	public void setDiscount_Amt(String discount_Amt) {
		Discount_Amt = discount_Amt;
	}

	public String getOriginal_Amount() {
		return Original_Amount;
	}

	public void setOriginal_Amount(String original_Amount) {
		Original_Amount = original_Amount;
	}

	public String getService_Tax_Amount() {
		return Service_Tax_Amount;
	}

	public void setService_Tax_Amount(String service_Tax_Amount) {
		Service_Tax_Amount = service_Tax_Amount;
	}

	public String getJourney_Date() {
		return Journey_Date;
	}

	public void setJourney_Date(String journey_Date) {
		Journey_Date = journey_Date;
	}

	public String getOperatorname() {
		return operatorname;
	}

	public void setOperatorname(String operatorname) {
		this.operatorname = operatorname;
	}

	public String getTicketnumber() {
		return ticketnumber;
	}

	public void setTicketnumber(String ticketnumber) {
		this.ticketnumber = ticketnumber;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getGenderType() {
		return GenderType;
	}

	public void setGenderType(String genderType) {
		GenderType = genderType;
	}

	public String getSource_name() {
		return source_name;
	}

	public void setSource_name(String source_name) {
		this.source_name = source_name;
	}

	public String getDest_name() {
		return dest_name;
	}

	public void setDest_name(String dest_name) {
		this.dest_name = dest_name;
	}

	public String getLayouttype() {
		return layouttype;
	}

	public void setLayouttype(String layouttype) {
		this.layouttype = layouttype;
	}

	public String getBoarding_Place_Name() {
		return Boarding_Place_Name;
	}

	public void setBoarding_Place_Name(String boarding_Place_Name) {
		Boarding_Place_Name = boarding_Place_Name;
	}

	public String getLandmark() {
		return landmark;
	}

	public void setLandmark(String landmark) {
		this.landmark = landmark;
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

	public String getReportingTime() {
		return reportingTime;
	}

	public void setReportingTime(String reportingTime) {
		this.reportingTime = reportingTime;
	}
}
