/*
 * Mutable holder of request parameters, all of them Strings. Callers set values one at a time
 * through setters and read them back through the matching getters. It inherits tpID from
 * BaseModel, so every instance also carries that value. No method validates, parses or combines
 * anything: each setter stores the reference it is given, null included, and each getter returns
 * it unchanged. Some fields differ only in name, such as serviceid and serviceId, or totalfare,
 * totalAmt and amount, and each of these is stored on its own.
 */
package com.zensavel.mobile.operator.datamodel;

/**
 * Neither this class nor BaseModel implements Serializable, so writing an instance with
 * ObjectOutputStream throws NotSerializableException. A new instance starts with every field null.
 */
public class ABRequest extends BaseModel {
    
 
 
    /**
     * Lower-case serviceid is read by getServiceid. It is a separate field from the camel-case
     * serviceId declared further down, so setServiceId does not change it, and the two getters can
     * return different values.
     */
    private String  serviceid;
    /**
     * The seat count is kept as text. A caller that needs a number must parse it and deal with
     * null or non-numeric input itself, because nothing here checks it.
     */
    private String  noofseats;
    private String  version;
    private String  prd;
    private String  imei;
    private String  rating;
    private String  ticket_no;
    private String  customer_name;
    private String  email_id;
    private String  mobile_no;
    private String  subject;
    private String  comments;
    private String  couponcode;
    /**
     * totalfare is independent of totalAmt and amount. Setting one leaves the other two as they
     * were, so a reader must use the same accessor the writer used.
     */
    private String  totalfare;
    /**
     * One declaration covers many String fields. Each still has its own getter and setter, named
     * after the field with its underscores and letter case kept, so email gives getEmail and
     * reg_EmailID gives getReg_EmailID.
     */
    private String  email, reg_EmailID,reg_Mobile,reg_FName, reg_LName,reg_LoginPassword,conf_LoginPassword ,
            add_to_wallet,cancel_seats,ticket_num,phonenum,voucher_number,method,data,reference,key,mobile,amount,comment;

    /**
     * These flags are plain Strings rather than booleans, so whatever text the caller supplies is
     * passed through unchanged and null means it was never set.
     */
    private String seatsflag,send_to_email,send_to_mobile;

    public String getSeatsflag() {
        return seatsflag;
    }

    public void setSeatsflag(String seatsflag) {
        this.seatsflag = seatsflag;
    }

    public String getSend_to_email() {
        return send_to_email;
    }

    public void setSend_to_email(String send_to_email) {
        this.send_to_email = send_to_email;
    }

    public String getSend_to_mobile() {
        return send_to_mobile;
    }

    public void setSend_to_mobile(String send_to_mobile) {
        this.send_to_mobile = send_to_mobile;
    }

    /**
     * Returns the camel-case serviceId field declared just below, not serviceid. Java allows a
     * field to be used before its declaration appears in the class.
     */
    public String getServiceId() {
        return serviceId;
    }
 
    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
 
    private String  serviceId;
 
    /**
     * seatsSelected is stored apart from noofseats. Setting the selected seats does not recount
     * them or update noofseats.
     */
    public String getSeatsSelected() {
        return seatsSelected;
    }
 
    public void setSeatsSelected(String seatsSelected) {
        this.seatsSelected = seatsSelected;
    }
 
    private String  seatsSelected;
 
    public String getTotalAmt() {
		return totalAmt;
	}
 
	public void setTotalAmt(String totalAmt) {
		this.totalAmt = totalAmt;
	}
 
	private String  totalAmt;
 
    public String getServiceid() {
        return serviceid;
    }
 
    public void setServiceid(String serviceid) {
        this.serviceid = serviceid;
    }
 
    public String getNoofseats() {
        return noofseats;
    }
 
    public void setNoofseats(String noofseats) {
        this.noofseats = noofseats;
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
 
    public String getImei() {
        return imei;
    }
 
    public void setImei(String imei) {
        this.imei = imei;
    }
 
    public String getRating() {
        return rating;
    }
 
    public void setRating(String rating) {
        this.rating = rating;
    }
 
    public String getTicket_no() {
        return ticket_no;
    }
 
    public void setTicket_no(String ticket_no) {
        this.ticket_no = ticket_no;
    }
 
    public String getCustomer_name() {
        return customer_name;
    }
 
    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }
 
    public String getEmail_id() {
        return email_id;
    }
 
    public void setEmail_id(String email_id) {
        this.email_id = email_id;
    }
 
    public String getMobile_no() {
        return mobile_no;
    }
 
    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }
 
    public String getSubject() {
        return subject;
    }
 
    public void setSubject(String subject) {
        this.subject = subject;
    }
 
    public String getComments() {
        return comments;
    }
 
    public void setComments(String comments) {
        this.comments = comments;
    }
 
    public String getCouponcode() {
        return couponcode;
    }
 
    public void setCouponcode(String couponcode) {
        this.couponcode = couponcode;
    }
 
    public String getTotalfare() {
        return totalfare;
    }
 
    public void setTotalfare(String totalfare) {
        this.totalfare = totalfare;
    }
 
    public String getEmail() {
        return email;
    }
 
    public void setEmail(String email) {
        this.email = email;
    }

    public String getReg_EmailID() {
        return reg_EmailID;
    }
 
    public void setReg_EmailID(String reg_EmailID) {
        this.reg_EmailID = reg_EmailID;
    }
 
    public String getReg_Mobile() {
        return reg_Mobile;
    }
 
    public void setReg_Mobile(String reg_Mobile) {
        this.reg_Mobile = reg_Mobile;
    }
 
    public String getReg_FName() {
        return reg_FName;
    }
 
    public void setReg_FName(String reg_FName) {
        this.reg_FName = reg_FName;
    }
 
    public String getReg_LName() {
        return reg_LName;
    }
 
    public void setReg_LName(String reg_LName) {
        this.reg_LName = reg_LName;
    }
 
    public String getReg_LoginPassword() {
        return reg_LoginPassword;
    }
 
    /**
     * Stores the password text exactly as given. Nothing here compares it with conf_LoginPassword,
     * so any check that the two match has to be made by the caller.
     */
    public void setReg_LoginPassword(String reg_LoginPassword) {
        this.reg_LoginPassword = reg_LoginPassword;
    }
 
    public String getConf_LoginPassword() {
        return conf_LoginPassword;
    }
 
    public void setConf_LoginPassword(String conf_LoginPassword) {
        this.conf_LoginPassword = conf_LoginPassword;
    }
 
    public String getAdd_to_wallet() {
        return add_to_wallet;
    }
 
    public void setAdd_to_wallet(String add_to_wallet) {
        this.add_to_wallet = add_to_wallet;
    }
 
    public String getCancel_seats() {
        return cancel_seats;
    }
 
    public void setCancel_seats(String cancel_seats) {
        this.cancel_seats = cancel_seats;
    }
 
    public String getTicket_num() {
        return ticket_num;
    }
 
    public void setTicket_num(String ticket_num) {
        this.ticket_num = ticket_num;
    }
 
    public String getPhonenum() {
        return phonenum;
    }
 
    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }
 
    public String getVoucher_number() {
        return voucher_number;
    }
 
    public void setVoucher_number(String voucher_number) {
        this.voucher_number = voucher_number;
    }



 
 
 
    public String getMethod() {
        return method;
    }
 
    public void setMethod(String method) {
        this.method = method;
    }
 
    public String getData() {
        return data;
    }
 
    public void setData(String data) {
        this.data = data;
    }
 
    public String getReference() {
        return reference;
    }
 
    public void setReference(String reference) {
        this.reference = reference;
    }
 
    public String getKey() {
        return key;
    }
 
    public void setKey(String key) {
        this.key = key;
    }
 
    public String getMobile() {
        return mobile;
    }
 
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
 
    public String getAmount() {
        return amount;
    }
 
    public void setAmount(String amount) {
        this.amount = amount;
    }
 
    public String getComment() {
        return comment;
    }
 
    public void setComment(String comment) {
        this.comment = comment;
    }
 
}
