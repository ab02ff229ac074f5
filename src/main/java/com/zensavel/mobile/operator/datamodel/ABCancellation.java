/*
 * Describes whether a booking can be cancelled, fully or in part, the amount returned and the list
 * of refund conditions. The String flags and the amount are kept exactly as given, with no
 * parsing.
 */
package com.zensavel.mobile.operator.datamodel;

import java.io.Serializable;
import java.util.List;

public class ABCancellation implements Serializable {
	
	
	private String isCancellable;
	
	/**
	 * Serializing this object also needs the runtime List implementation, and each ABConditions in
	 * it, to be serializable.
	 */
	private List<ABConditions> conditions;
	
	private String isPartialCancellable;
		
	private String return_amount;

	public ABCancellation(){}

	/**
	 * The conditions list is kept by reference, not copied, so changes the caller makes to it
	 * afterwards appear through getConditions.
	 */
	public ABCancellation(String isCancellable, List<ABConditions> conditions, String isPartialCancellable, String return_amount, String bPFCancellable) {
		this.isCancellable = isCancellable;
		this.conditions = conditions;
		this.isPartialCancellable = isPartialCancellable;
		this.return_amount = return_amount;
	}

	public String getIsCancellable() {
		return isCancellable;
	}

	public void setIsCancellable(String isCancellable) {
		this.isCancellable = isCancellable;
	}

	public List<ABConditions> getConditions() {
		return conditions;
	}

	public void setConditions(List<ABConditions> conditions) {
		this.conditions = conditions;
	}

	public String getIsPartialCancellable() {
		return isPartialCancellable;
	}

	public void setIsPartialCancellable(String isPartialCancellable) {
		this.isPartialCancellable = isPartialCancellable;
	}

	public String getReturn_amount() {
		return return_amount;
	}

	public void setReturn_amount(String return_amount) {
		this.return_amount = return_amount;
	}

}
