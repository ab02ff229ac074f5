package com.zensavel.mobile.operator.datamodel;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * This class extends the generic base SugarRecord, parameterised with itself, and is also
 * Serializable.
 * Every field is a String and is set either by the constructor or by the setters.
 */
public class ABPaymentCardType extends SugarRecord<ABPaymentCardType>  implements Serializable {
	
	private String PayTypeName;	
	private String Citi_PG_Code;
	private String Hdfc_PG_Code;
	private String PayTypeLogo;	 
	private String type;
	
	public ABPaymentCardType(){}
	public ABPaymentCardType(String payTypeName, String citi_PG_Code,String hdfc_PG_Code,String payTypeLogo,String type){
	this.PayTypeName = payTypeName;
	this.Citi_PG_Code  = citi_PG_Code;
	this.Hdfc_PG_Code = hdfc_PG_Code;
	this.PayTypeLogo = payTypeLogo;
	this.type = type;
	}
	public String getPayTypeName() {
		return PayTypeName;
	}
	public void setPayTypeName(String payTypeName) {
		PayTypeName = payTypeName;
	}
	public String getCiti_PG_Code() {
		return Citi_PG_Code;
	}
	public void setCiti_PG_Code(String citi_PG_Code) {
		Citi_PG_Code = citi_PG_Code;
	}
	public String getHdfc_PG_Code() {
		return Hdfc_PG_Code;
	}
	public void setHdfc_PG_Code(String hdfc_PG_Code) {
		Hdfc_PG_Code = hdfc_PG_Code;
	}
	public String getPayTypeLogo() {
		return PayTypeLogo;
	}
	public void setPayTypeLogo(String payTypeLogo) {
		PayTypeLogo = payTypeLogo;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}	
}
