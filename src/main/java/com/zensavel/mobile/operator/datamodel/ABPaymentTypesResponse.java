/*
 * Wraps a list of ABPayment entries and a status String, filled through setters after the
 * no-argument constructor. Both stay null until set, and the list is stored by reference.
 */
package com.zensavel.mobile.operator.datamodel;

import java.util.ArrayList;

public class ABPaymentTypesResponse {
	
	private ArrayList<ABPayment>paymentTypesList;
	
	private String status;
	
	public ABPaymentTypesResponse(){}

	public ArrayList<ABPayment> getPaymentTypesList() {
		return paymentTypesList;
	}

	public void setPaymentTypesList(ArrayList<ABPayment> paymentTypesList) {
		this.paymentTypesList = paymentTypesList;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}	

}
