/*
 * Carries the reply of a cancellation confirmation as one flat, mutable bean in which every field,
 * whether an amount, time, date, flag or identifier, is a String. An object is either built empty
 * by the no-argument constructor and filled by setters, or filled all at once by the long
 * positional constructor; getters then return the stored references unchanged. Nothing is parsed,
 * validated or derived here, so an amount stays text and an unset value stays null. Fields and
 * accessors are declared in mixed order, which Java allows for instance members.
 */
package com.zensavel.mobile.operator.datamodel;

/**
 * Overrides neither equals nor hashCode, so two responses holding identical values are still
 * different objects to collections and comparisons.
 */
public class ConfirmCancelResponse {

    /**
     * is_already_cancelled has no constructor parameter; it comes from the reply (or its setter),
     * since the full constructor never assigns it.
     */
    private String   is_already_cancelled;
     /**
      * status, message and cancelstatus are three separate strings with no link between them here.
      * The positional constructor fills status from its fourteenth argument, between arr_Time and
      * service_Trans_Det_key, not in the order the fields are declared.
      */
     private String   status;
    /**
     * Capitalised fields such as BookType are assigned without this. because their parameter
     * (bookType) differs in case. Lowercase fields such as ticket_num need this. because the
     * parameter has exactly the field's name; without it the parameter would be assigned to
     * itself.
     */
    private String   BookType;
    private String   ticket_num;
    /**
     * collectamount and Collect_amt are distinct fields, each with its own accessors and
     * constructor argument. Nothing here keeps them equal, so a reader gets whichever one was
     * actually set.
     */
    private String   collectamount;
    private String   Adult_Seats;
    private String   commission;
    private String   commission_type;
    private String   is_send_sms;
    /**
     * Two separate fields differ only in the case of the first letter: ticket_key and Ticket_key.
     * The constructor fills them from ticket_key and ticket_key_1, but only ticket_key has
     * accessors, so Ticket_key is set only by the constructor or from the reply and is never read
     * by code in this class.
     */
    private String   ticket_key;
    /**
     * Source_Id and Destination_Id are separate from the Source and Destination fields further
     * down. They are the ninth and tenth constructor arguments, and their accessors sit near the
     * top of the class.
     */
    private String   Source_Id;
    private String Destination_Id;
    private String Ticket_key;
    private String Start_Time;
    private String Arr_Time;
    private String Service_Trans_Det_key;
    private String Traveler_Partner_Id;
    private String Collect_amt;
    /**
     * Original_Amount, Service_Tax_Amount and Education_Tax_Amount are kept as text. A caller that
     * adds them must parse each one first, and a null or non-numeric value only fails at that
     * caller.
     */
    private String Original_Amount;
    private String Service_Tax_Amount;
    private String Education_Tax_Amount;
    private String Collect_Mode;
    private String Reference_Code;
    private String Authorization_Code;
    private String Service_Id;
    private String Journey_Date;
    private String Bus_Type_Id;
    /**
     * Discount_Amt and card_discount are independent strings; this class never subtracts either
     * from an amount.
     */
    private String Discount_Amt;
    private String card_discount;
    private String operator_name;
    private String supplier_name;
    private String Source;
    private String Destination;
    private String GenderType;
    private String Name;
    private String Mobile;
    private String Address;
    private String Email;
    private String Service_number;
    private String Service_Name;
    private String Board_Halt_Time;
    private String Boarding_Place_Name;
    private String LandMark;
    private String Boarding_Point_key;
    private String layouttype;
    private String AgentCharges;
    private String operator_pnr;
    private String supplierpnr;
    private String CreatedBy;
    private String BookedBy;
    /**
     * Service_Tax is a different field from Service_Tax_Amount above and refund_serv_tax below;
     * setting one leaves the others untouched.
     */
    private String Service_Tax;
    private String card_value;
    private String Track_Id;
    private String BusStartDate;
    private String Addon_Charge_Status;
    private String AbhiStationKey;
    private String seatflag;
    /**
     * can_ret_amt, return_amount, return_amount1 and apprx_return_amount are four unrelated
     * strings here. For example, setting return_amount to "450" leaves the other three null or at
     * whatever they held.
     */
    private String can_ret_amt;
    private String cancelstatus;
    private String message;
    private String return_amount;
    private String return_amount1;

    /**
     * Reads smsCanclDate, which is declared a few lines below. Instance methods may use fields
     * declared later in the class, so this order compiles and behaves the same as declaring the
     * field first.
     */
    public String getSmsCanclDate() {
        return smsCanclDate;
    }

    public void setSmsCanclDate(String smsCanclDate) {
        this.smsCanclDate = smsCanclDate;
    }

    private String smsCanclDate;
    private String addon_charges;

    public String getRefund_serv_tax() {
        return refund_serv_tax;
    }

    public void setRefund_serv_tax(String refund_serv_tax) {
        this.refund_serv_tax = refund_serv_tax;
    }

    private String refund_serv_tax;
    /**
     * Like the other amounts, this stays text. No method in the class fills it from the return or
     * refund fields.
     */
    private String apprx_return_amount;

    public String getWallet_info() {
        return wallet_info;
    }

    public void setWallet_info(String wallet_info) {
        this.wallet_info = wallet_info;
    }

    /**
     * wallet_info and add_to_wallet are separate strings; this class applies no rule that ties one
     * to the other.
     */
    private String wallet_info;

    public String getAdd_to_wallet() {
        return add_to_wallet;
    }

    public void setAdd_to_wallet(String add_to_wallet) {
        this.add_to_wallet = add_to_wallet;
    }

    private String add_to_wallet;
    private String cancelled_seats;
    private String NewPNR;

    public String getNewPNR() {
        return NewPNR;
    }

    public void setNewPNR(String newPNR) {
        NewPNR = newPNR;
    }

    public String getCancelled_seats() {
        return cancelled_seats;
    }

    public void setCancelled_seats(String cancelled_seats) {
        this.cancelled_seats = cancelled_seats;
    }

    /**
     * Flags such as is_already_cancelled, is_send_sms and seatflag are plain text. A caller
     * testing them must compare against the exact string sent, since "1" and "true" are different
     * values to String.equals.
     */
    public String getIs_already_cancelled() {
        return is_already_cancelled;
    }

    public void setIs_already_cancelled(String is_already_cancelled) {
        this.is_already_cancelled = is_already_cancelled;
    }

    public String getSource_Id() {
        return Source_Id;
    }

    public void setSource_Id(String source_Id) {
        Source_Id = source_Id;
    }

    public String getDestination_Id() {
        return Destination_Id;
    }

    public void setDestination_Id(String destination_Id) {
        Destination_Id = destination_Id;
    }

    /**
     * Leaves every field null. The explicit super() only repeats the call Java inserts anyway.
     * Code that fills the object through setters starts from here.
     */
    public ConfirmCancelResponse() {
        super();
    }


    /**
     * Assigns each argument to exactly one field and does nothing else. Because every parameter is
     * a String, the compiler cannot catch arguments passed in swapped order. For example,
     * exchanging the eighth (ticket_key) and eleventh (ticket_key_1) arguments compiles, and
     * getTicket_key then returns the value meant for the other field.
     */
    public ConfirmCancelResponse(String bookType, String ticket_num, String collectamount, String adult_Seats, String commission, String commission_type, String is_send_sms, String ticket_key, String source_Id, String destination_Id, String ticket_key_1, String start_Time, String arr_Time, String status, String service_Trans_Det_key, String traveler_Partner_Id, String collect_amt, String original_Amount, String service_Tax_Amount, String education_Tax_Amount, String collect_Mode, String reference_Code, String authorization_Code, String service_Id, String journey_Date, String bus_Type_Id, String discount_Amt, String card_discount, String operator_name, String supplier_name, String source, String destination, String genderType, String name, String mobile, String address, String email, String service_number, String service_Name, String board_Halt_Time, String boarding_Place_Name, String landMark, String boarding_Point_key, String layouttype, String agentCharges, String operator_pnr, String supplierpnr, String createdBy, String bookedBy, String service_Tax, String card_value, String track_Id, String busStartDate, String addon_Charge_Status, String abhiStationKey, String seatflag, String can_ret_amt, String cancelstatus, String message, String return_amount, String return_amount1, String smsCanclDate, String addon_charges, String refund_serv_tax, String apprx_return_amount, String wallet_info, String add_to_wallet, String cancelled_seats, String newPNR) {
        super();
        BookType = bookType;
        this.ticket_num = ticket_num;
        this.collectamount = collectamount;
        Adult_Seats = adult_Seats;
        this.commission = commission;
        this.commission_type = commission_type;
        this.is_send_sms = is_send_sms;
        this.ticket_key = ticket_key;
        Source_Id = source_Id;
        Destination_Id = destination_Id;
        Ticket_key = ticket_key_1;
        Start_Time = start_Time;
        Arr_Time = arr_Time;
        this.status = status;
        Service_Trans_Det_key = service_Trans_Det_key;
        Traveler_Partner_Id = traveler_Partner_Id;
        Collect_amt = collect_amt;
        Original_Amount = original_Amount;
        Service_Tax_Amount = service_Tax_Amount;
        Education_Tax_Amount = education_Tax_Amount;
        Collect_Mode = collect_Mode;
        Reference_Code = reference_Code;
        Authorization_Code = authorization_Code;
        Service_Id = service_Id;
        Journey_Date = journey_Date;
        Bus_Type_Id = bus_Type_Id;
        Discount_Amt = discount_Amt;
        this.card_discount = card_discount;
        this.operator_name = operator_name;
        this.supplier_name = supplier_name;
        Source = source;
        Destination = destination;
        GenderType = genderType;
        Name = name;
        Mobile = mobile;
        Address = address;
        Email = email;
        Service_number = service_number;
        Service_Name = service_Name;
        Board_Halt_Time = board_Halt_Time;
        Boarding_Place_Name = boarding_Place_Name;
        LandMark = landMark;
        Boarding_Point_key = boarding_Point_key;
        this.layouttype = layouttype;
        AgentCharges = agentCharges;
        this.operator_pnr = operator_pnr;
        this.supplierpnr = supplierpnr;
        CreatedBy = createdBy;
        BookedBy = bookedBy;
        Service_Tax = service_Tax;
        this.card_value = card_value;
        Track_Id = track_Id;
        BusStartDate = busStartDate;
        Addon_Charge_Status = addon_Charge_Status;
        AbhiStationKey = abhiStationKey;
        this.seatflag = seatflag;
        this.can_ret_amt = can_ret_amt;
        this.cancelstatus = cancelstatus;
        this.message = message;
        this.return_amount = return_amount;
        this.return_amount1 = return_amount1;
        this.smsCanclDate = smsCanclDate;
        this.addon_charges = addon_charges;
        this.refund_serv_tax = refund_serv_tax;
        this.apprx_return_amount = apprx_return_amount;
        this.wallet_info = wallet_info;
        this.add_to_wallet = add_to_wallet;
        this.cancelled_seats = cancelled_seats;
        NewPNR = newPNR;
    }

    /**
     * Under the JavaBeans naming rule this getter exposes a property named bookType while the
     * field is named BookType. A tool mapping by field name and one mapping by accessor name
     * therefore expect different keys; the same split applies to every capitalised field with a
     * getter.
     */
    public String getBookType() {
        return BookType;
    }

    public void setBookType(String bookType) {
        BookType = bookType;
    }

    public String getTicket_num() {
        return ticket_num;
    }

    public void setTicket_num(String ticket_num) {
        this.ticket_num = ticket_num;
    }

    public String getCollectamount() {
        return collectamount;
    }

    public void setCollectamount(String collectamount) {
        this.collectamount = collectamount;
    }

    public String getAdult_Seats() {
        return Adult_Seats;
    }

    public void setAdult_Seats(String adult_Seats) {
        Adult_Seats = adult_Seats;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getCommission_type() {
        return commission_type;
    }

    public void setCommission_type(String commission_type) {
        this.commission_type = commission_type;
    }

    public String getIs_send_sms() {
        return is_send_sms;
    }

    public void setIs_send_sms(String is_send_sms) {
        this.is_send_sms = is_send_sms;
    }

    public String getTicket_key() {
        return ticket_key;
    }

    public void setTicket_key(String ticket_key) {
        this.ticket_key = ticket_key;
    }

    /**
     * Start_Time, Arr_Time and Board_Halt_Time are stored as received, with no time format
     * enforced.
     */
    public String getStart_Time() {
        return Start_Time;
    }

    public void setStart_Time(String start_Time) {
        Start_Time = start_Time;
    }

    public String getArr_Time() {
        return Arr_Time;
    }

    public void setArr_Time(String arr_Time) {
        Arr_Time = arr_Time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getService_Trans_Det_key() {
        return Service_Trans_Det_key;
    }

    public void setService_Trans_Det_key(String service_Trans_Det_key) {
        Service_Trans_Det_key = service_Trans_Det_key;
    }

    public String getTraveler_Partner_Id() {
        return Traveler_Partner_Id;
    }

    public void setTraveler_Partner_Id(String traveler_Partner_Id) {
        Traveler_Partner_Id = traveler_Partner_Id;
    }

    public String getCollect_amt() {
        return Collect_amt;
    }

    public void setCollect_amt(String collect_amt) {
        Collect_amt = collect_amt;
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

    public String getEducation_Tax_Amount() {
        return Education_Tax_Amount;
    }

    public void setEducation_Tax_Amount(String education_Tax_Amount) {
        Education_Tax_Amount = education_Tax_Amount;
    }

    public String getCollect_Mode() {
        return Collect_Mode;
    }

    public void setCollect_Mode(String collect_Mode) {
        Collect_Mode = collect_Mode;
    }

    public String getReference_Code() {
        return Reference_Code;
    }

    public void setReference_Code(String reference_Code) {
        Reference_Code = reference_Code;
    }

    public String getAuthorization_Code() {
        return Authorization_Code;
    }

    public void setAuthorization_Code(String authorization_Code) {
        Authorization_Code = authorization_Code;
    }

    public String getService_Id() {
        return Service_Id;
    }

    public void setService_Id(String service_Id) {
        Service_Id = service_Id;
    }

    /**
     * Journey_Date is stored as received, like BusStartDate and smsCanclDate. Comparing two of
     * them as strings orders them by characters, which matches date order only if both use the
     * same fixed-width, year-first layout.
     */
    public String getJourney_Date() {
        return Journey_Date;
    }

    public void setJourney_Date(String journey_Date) {
        Journey_Date = journey_Date;
    }

    public String getBus_Type_Id() {
        return Bus_Type_Id;
    }

    public void setBus_Type_Id(String bus_Type_Id) {
        Bus_Type_Id = bus_Type_Id;
    }

    public String getDiscount_Amt() {
        return Discount_Amt;
    }

    public void setDiscount_Amt(String discount_Amt) {
        Discount_Amt = discount_Amt;
    }

    public String getCard_discount() {
        return card_discount;
    }

    public void setCard_discount(String card_discount) {
        this.card_discount = card_discount;
    }

    public String getOperator_name() {
        return operator_name;
    }

    public void setOperator_name(String operator_name) {
        this.operator_name = operator_name;
    }

    public String getSupplier_name() {
        return supplier_name;
    }

    public void setSupplier_name(String supplier_name) {
        this.supplier_name = supplier_name;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getDestination() {
        return Destination;
    }

    public void setDestination(String destination) {
        Destination = destination;
    }

    public String getGenderType() {
        return GenderType;
    }

    public void setGenderType(String genderType) {
        GenderType = genderType;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * Mobile, Email and Address are stored without any format check; an empty string and null stay
     * distinct.
     */
    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getService_number() {
        return Service_number;
    }

    public void setService_number(String service_number) {
        Service_number = service_number;
    }

    public String getService_Name() {
        return Service_Name;
    }

    public void setService_Name(String service_Name) {
        Service_Name = service_Name;
    }

    public String getBoard_Halt_Time() {
        return Board_Halt_Time;
    }

    public void setBoard_Halt_Time(String board_Halt_Time) {
        Board_Halt_Time = board_Halt_Time;
    }

    public String getBoarding_Place_Name() {
        return Boarding_Place_Name;
    }

    public void setBoarding_Place_Name(String boarding_Place_Name) {
        Boarding_Place_Name = boarding_Place_Name;
    }

    public String getLandMark() {
        return LandMark;
    }

    public void setLandMark(String landMark) {
        LandMark = landMark;
    }

    public String getBoarding_Point_key() {
        return Boarding_Point_key;
    }

    public void setBoarding_Point_key(String boarding_Point_key) {
        Boarding_Point_key = boarding_Point_key;
    }

    public String getLayouttype() {
        return layouttype;
    }

    public void setLayouttype(String layouttype) {
        this.layouttype = layouttype;
    }

    public String getAgentCharges() {
        return AgentCharges;
    }

    public void setAgentCharges(String agentCharges) {
        AgentCharges = agentCharges;
    }

    public String getOperator_pnr() {
        return operator_pnr;
    }

    public void setOperator_pnr(String operator_pnr) {
        this.operator_pnr = operator_pnr;
    }

    public String getSupplierpnr() {
        return supplierpnr;
    }

    public void setSupplierpnr(String supplierpnr) {
        this.supplierpnr = supplierpnr;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getBookedBy() {
        return BookedBy;
    }

    public void setBookedBy(String bookedBy) {
        BookedBy = bookedBy;
    }

    public String getService_Tax() {
        return Service_Tax;
    }

    public void setService_Tax(String service_Tax) {
        Service_Tax = service_Tax;
    }

    public String getCard_value() {
        return card_value;
    }

    public void setCard_value(String card_value) {
        this.card_value = card_value;
    }

    public String getTrack_Id() {
        return Track_Id;
    }

    public void setTrack_Id(String track_Id) {
        Track_Id = track_Id;
    }

    public String getBusStartDate() {
        return BusStartDate;
    }

    public void setBusStartDate(String busStartDate) {
        BusStartDate = busStartDate;
    }

    /**
     * Addon_Charge_Status and addon_charges are separate strings; neither setter changes the other
     * field.
     */
    public String getAddon_Charge_Status() {
        return Addon_Charge_Status;
    }

    public void setAddon_Charge_Status(String addon_Charge_Status) {
        Addon_Charge_Status = addon_Charge_Status;
    }

    public String getAbhiStationKey() {
        return AbhiStationKey;
    }

    public void setAbhiStationKey(String abhiStationKey) {
        AbhiStationKey = abhiStationKey;
    }

    public String getSeatflag() {
        return seatflag;
    }

    public void setSeatflag(String seatflag) {
        this.seatflag = seatflag;
    }

    public String getCan_ret_amt() {
        return can_ret_amt;
    }

    public void setCan_ret_amt(String can_ret_amt) {
        this.can_ret_amt = can_ret_amt;
    }

    public String getCancelstatus() {
        return cancelstatus;
    }

    public void setCancelstatus(String cancelstatus) {
        this.cancelstatus = cancelstatus;
    }

    /**
     * Returns message independently of status and cancelstatus, so a caller reading the outcome
     * must look at the field it actually depends on.
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReturn_amount() {
        return return_amount;
    }

    public void setReturn_amount(String return_amount) {
        this.return_amount = return_amount;
    }

    /**
     * return_amount1 has its own storage and its own constructor argument, placed right after
     * return_amount; swapping those two arguments compiles silently.
     */
    public String getReturn_amount1() {
        return return_amount1;
    }

    public void setReturn_amount1(String return_amount1) {
        this.return_amount1 = return_amount1;
    }

    public String getAddon_charges() {
        return addon_charges;
    }

    public void setAddon_charges(String addon_charges) {
        this.addon_charges = addon_charges;
    }

    /**
     * Returns whatever text was stored, or null if neither the constructor nor the setter supplied
     * a value.
     */
    public String getApprx_return_amount() {
        return apprx_return_amount;
    }

    public void setApprx_return_amount(String apprx_return_amount) {
        this.apprx_return_amount = apprx_return_amount;
    }
}
