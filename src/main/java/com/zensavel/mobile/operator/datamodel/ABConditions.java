/*
 * Pairs one cancellation condition with its refund percentage, both as plain Strings. The
 * percentage is not parsed or range-checked, so a caller must convert it and handle empty or
 * non-numeric text.
 */
package com.zensavel.mobile.operator.datamodel;

import java.io.Serializable;

public class ABConditions implements Serializable{
	
	private String condition;
	
	private String refundPercentage;

	public ABConditions(){}

	public ABConditions(String condition, String refundPercentage) {
		this.condition = condition;
		this.refundPercentage = refundPercentage;
	}

	public String getCondition() {
		return condition;
	}


	public void setCondition(String condition) {
		this.condition = condition;
	}


	public String getRefundPercentage() {
		return refundPercentage;
	}


	public void setRefundPercentage(String refundPercentage) {
		this.refundPercentage = refundPercentage;
	}

}
