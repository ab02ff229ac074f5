/*
 * Holds a set of start-up flags: a status, update flags for payment details and for a forced
 * update, lists of stations, notifications and insurance entries, a message and two booking-day
 * limits. Values arrive only through the nine-argument constructor or the setters. Getters hand
 * back the stored references directly.
 */
package com.zensavel.mobile.operator.datamodel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * There is no no-argument constructor; Gson builds this class without one. All flags and day
 * counts are Strings and need parsing before use.
 */
public class ABInitialFlagsModel implements Serializable{

	private String          status;
	private String          requiredPaymentDetailsUpdate;
	/**
	 * Java serialization of this object also walks this list and the notification and insurance
	 * lists. Every ABStation, ABNotification and AbInsurance element must therefore itself be
	 * serializable, or writing fails with NotSerializableException.
	 */
	private	ArrayList<ABStation>
					requiredStationsUpdate;
	
	private String		  requiredForceUpdate;
	
	private	ArrayList<ABNotification>
					notification;
	
	private	ArrayList<AbInsurance>
					      insuranceDetails;

	private String          message;

	private String futureBookingDays;

	private String allowBookingBefore;

	/**
	 * Arguments are positional and mostly Strings, so status, requiredPaymentDetailsUpdate,
	 * requiredForceUpdate, message, futureBookingDays and allowBookingBefore can be swapped
	 * without a compile error. The three lists are stored by reference, not copied.
	 */
	public ABInitialFlagsModel(String status, String requiredPaymentDetailsUpdate, ArrayList<ABStation> requiredStationsUpdate,
							   String requiredForceUpdate, ArrayList<ABNotification> notification, ArrayList<AbInsurance> insuranceDetails, String message, String futureBookingDays,
							   String allowBookingBefore) {
		this.status = status;
		this.requiredPaymentDetailsUpdate = requiredPaymentDetailsUpdate;
		this.requiredStationsUpdate = requiredStationsUpdate;
		this.requiredForceUpdate = requiredForceUpdate;
		this.notification = notification;
		this.insuranceDetails = insuranceDetails;
		this.message = message;
		this.futureBookingDays = futureBookingDays;
		this.allowBookingBefore = allowBookingBefore;
	}

	public String getFutureBookingDays() {
		return futureBookingDays;
	}

	public void setFutureBookingDays(String futureBookingDays) {
		this.futureBookingDays = futureBookingDays;
	}

	public String getAllowBookingBefore() {
		return allowBookingBefore;
	}

	public void setAllowBookingBefore(String allowBookingBefore) {
		this.allowBookingBefore = allowBookingBefore;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
    
    public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}


	public String getRequiredForceUpdate() {
		return requiredForceUpdate;
	}

	public void setRequiredForceUpdate(String requiredForceUpdate) {
		this.requiredForceUpdate = requiredForceUpdate;
	}

	public ArrayList<ABNotification> getNotification() {
		return notification;
	}

	public void setNotification(ArrayList<ABNotification> notification) {
		this.notification = notification;
	}

	/**
	 * Returns the stored list itself, so adding or removing elements through the result changes
	 * this model; a null list stays null.
	 */
	public ArrayList<ABStation> getRequiredStationsUpdate() {
		return requiredStationsUpdate;
	}

	public void setRequiredStationsUpdate(ArrayList<ABStation> requiredStationsUpdate) {
		this.requiredStationsUpdate = requiredStationsUpdate;
	}

	public ArrayList<AbInsurance> getInsuranceDetails() {
		return insuranceDetails;
	}

	public void setInsuranceDetails(ArrayList<AbInsurance> insuranceDetails) {
		this.insuranceDetails = insuranceDetails;
	}


	public String getRequiredPaymentDetailsUpdate() {
		return requiredPaymentDetailsUpdate;
	}

	public void setRequiredPaymentDetailsUpdate(String requiredPaymentDetailsUpdate) {
		this.requiredPaymentDetailsUpdate = requiredPaymentDetailsUpdate;
	}
}
