/*
 * Collects the data for a booking payment request: contact details, card or wallet choices, the
 * selected service, seats, fares and route, the passenger list and device details. It extends
 * BaseModel and is filled either through one 30-argument constructor or through the no-argument
 * constructor plus setters. Every value except the passenger list is a String passed through
 * untouched, and nothing here validates, formats or parses it.
 */
package com.zensavel.mobile.operator.datamodel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the stream id follows the class shape and any field change
 * breaks loading of earlier serialized copies. Fields inherited from BaseModel are written only if
 * BaseModel is itself Serializable; otherwise its no-argument constructor runs on reading.
 */
public class ABPaymentRequest extends BaseModel implements Serializable {
		
	private String key;
		
	private String EmailID;
	
	private String mobileNo;
	
	/**
	 * noOfPassengers is a separate String, not derived from passengers.size(). Nothing keeps the
	 * two in agreement, so set both when the passenger list changes.
	 */
	private String noOfPassengers;
	
	private String couponCode;
	
	private String cardtype;
	
	private String cardNumber;
	
	private String expdate;
	
	private String cvv;
	
	private String nameOnCard;
	
	private String paymentMode;
	
	private String boardingPointId;
	
	/**
	 * selectedSeats, selectedSeatType, seatTemplateIds and selectedSeatFares are each one String
	 * covering all chosen seats. How several seats are joined is decided by whoever fills them,
	 * and this class does not split or check them.
	 */
	private String  selectedSeats;
	
	private String selectedSeatType;
	
	private String seatTemplateIds;
	
    private String selectedSeatFares;
    
   private String  catcardno;
	
	private String walletcheck;
	
	private String serviceId;
	
	private String seatLayoutUniqueId;
	
	private String service_taxes;
	
	private String Source_ID;
	
	private String Destination_ID;
	
	private String Insurancecheck;
	
	private String jdate;

	/**
	 * discount_amt is not among the constructor's parameters, so after either constructor it stays
	 * null until setDiscount_amt is called.
	 */
	private String discount_amt;

	/**
	 * Serializing the request also serializes each PassengerRequestModel in this list, so those
	 * elements must be serializable too.
	 */
	private ArrayList<PassengerRequestModel> passengers;

	private String imei;

	private String parseDeviceToken;

	private String version;

	private String prd;


	public String getDiscount_amt() {
		return discount_amt;
	}

	public void setDiscount_amt(String discount_amt) {
		this.discount_amt = discount_amt;
	}

	/**
	 * Assigns 30 arguments to fields by position. All of them except passengers are Strings, so
	 * swapping two of them, such as cardNumber and cvv or Source_ID and Destination_ID, still
	 * compiles but stores the values in the wrong fields. The passenger list is stored by
	 * reference, not copied.
	 */
	public ABPaymentRequest(String key, String emailID, String mobileNo, String noOfPassengers, String couponcode, String cardtype, String cardNumber, String expdate, String cvv, String nameOnCard, String paymentMode, String boardingPointId, String selectedSeats, String selectedSeatType, String seatTemplateIds, String selectedSeatFares, String catcardno, String walletcheck, String serviceId, String seatLayoutUniqueId, String service_taxes, String source_ID, String destination_ID, String insurancecheck, String jdate, ArrayList<PassengerRequestModel> passengers, String imei, String parseDeviceToken, String version, String prd) {
		this.key = key;
		EmailID = emailID;
		this.mobileNo = mobileNo;
		this.noOfPassengers = noOfPassengers;
		// couponCode is assigned without this. because the parameter is spelled couponcode, so the
		// names differ by case and the field is not shadowed.
		couponCode = couponcode;
		this.cardtype = cardtype;
		this.cardNumber = cardNumber;
		this.expdate = expdate;
		this.cvv = cvv;
		this.nameOnCard = nameOnCard;
		this.paymentMode = paymentMode;
		this.boardingPointId = boardingPointId;
		this.selectedSeats = selectedSeats;
		this.selectedSeatType = selectedSeatType;
		this.seatTemplateIds = seatTemplateIds;
		this.selectedSeatFares = selectedSeatFares;
		this.catcardno = catcardno;
		this.walletcheck = walletcheck;
		this.serviceId = serviceId;
		this.seatLayoutUniqueId = seatLayoutUniqueId;
		this.service_taxes = service_taxes;
		Source_ID = source_ID;
		Destination_ID = destination_ID;
		Insurancecheck = insurancecheck;
		this.jdate = jdate;
		this.passengers = passengers;
		this.imei = imei;
		this.parseDeviceToken = parseDeviceToken;
		this.version = version;
		this.prd = prd;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getPrd() {
		return prd;
	}

	public void setPrd(String prd) {
		this.prd = prd;
	}

	/**
	 * Leaves all fields null, including passengers; callers using this constructor must set each
	 * value they need before the request is read.
	 */
	public ABPaymentRequest(){}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getParseDeviceToken() {
		return parseDeviceToken;
	}

	public void setParseDeviceToken(String parseDeviceToken) {
		this.parseDeviceToken = parseDeviceToken;
	}

	public String getJdate() {
		return jdate;
	}

	public void setJdate(String jdate) {
		this.jdate = jdate;
	}

	public String getSource_ID() {
		return Source_ID;
	}

	public void setSource_ID(String source_ID) {
		Source_ID = source_ID;
	}

	public String getDestination_ID() {
		return Destination_ID;
	}

	public void setDestination_ID(String destination_ID) {
		Destination_ID = destination_ID;
	}

	public String getInsurancecheck() {
		return Insurancecheck;
	}

	public void setInsurancecheck(String insurancecheck) {
		Insurancecheck = insurancecheck;
	}

	/**
	 * Returns the live list, so changes made through the result alter this request.
	 */
	public ArrayList<PassengerRequestModel> getPassengers() {
		return passengers;
	}

	public void setPassengers(ArrayList<PassengerRequestModel> passengers) {
		this.passengers = passengers;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getEmailID() {
		return EmailID;
	}

	public void setEmailID(String emailID) {
		EmailID = emailID;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getNoOfPassengers() {
		return noOfPassengers;
	}

	public void setNoOfPassengers(String noOfPassengers) {
		this.noOfPassengers = noOfPassengers;
	}

	/**
	 * The accessor pair for couponCode is spelled getCouponcode and setCouponcode. Code or tools
	 * that derive property names from accessors therefore see couponcode rather than the field
	 * name.
	 */
	public String getCouponcode() {
		return couponCode;
	}

	public void setCouponcode(String couponcode) {
		this.couponCode = couponcode;
	}

	public String getCardtype() {
		return cardtype;
	}

	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getExpdate() {
		return expdate;
	}

	public void setExpdate(String expdate) {
		this.expdate = expdate;
	}

	public String getCvv() {
		return cvv;
	}

	public void setCvv(String cvv) {
		this.cvv = cvv;
	}

	public String getNameOnCard() {
		return nameOnCard;
	}

	public void setNameOnCard(String nameOnCard) {
		this.nameOnCard = nameOnCard;
	}

	public String getPaymentMode() {
		return paymentMode;
	}

	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}

	public String getBoardingPointId() {
		return boardingPointId;
	}

	public void setBoardingPointId(String boardingPointId) {
		this.boardingPointId = boardingPointId;
	}

	public String getSelectedSeats() {
		return selectedSeats;
	}

	public void setSelectedSeats(String selectedSeats) {
		this.selectedSeats = selectedSeats;
	}

	public String getSelectedSeatType() {
		return selectedSeatType;
	}

	public void setSelectedSeatType(String selectedSeatType) {
		this.selectedSeatType = selectedSeatType;
	}

	public String getSeatTemplateIds() {
		return seatTemplateIds;
	}

	public void setSeatTemplateIds(String seatTemplateIds) {
		this.seatTemplateIds = seatTemplateIds;
	}

	public String getSelectedSeatFares() {
		return selectedSeatFares;
	}

	public void setSelectedSeatFares(String selectedSeatFares) {
		this.selectedSeatFares = selectedSeatFares;
	}

	public String getCatcardno() {
		return catcardno;
	}

	public void setCatcardno(String catcardno) {
		this.catcardno = catcardno;
	}

	public String getWalletcheck() {
		return walletcheck;
	}

	public void setWalletcheck(String walletcheck) {
		this.walletcheck = walletcheck;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getSeatLayoutUniqueId() {
		return seatLayoutUniqueId;
	}

	public void setSeatLayoutUniqueId(String seatLayoutUniqueId) {
		this.seatLayoutUniqueId = seatLayoutUniqueId;
	}

	public String getService_taxes() {
		return service_taxes;
	}

	public void setService_taxes(String service_taxes) {
		this.service_taxes = service_taxes;
	}

}
