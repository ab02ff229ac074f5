package com.zensavel.mobile.operator.datamodel;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * Serializable passenger row for a trip; the no-argument constructor leaves every field null, and
 * ticket is set through its setter, by Sugar when loading, or by Gson from the reply.
 */
public class TripPassengers extends SugarRecord<TripPassengers> implements Serializable {
    private String Passenger_Name;
    private String Seat_Num;
    private String GENDER_TYPE;
    private String Age;
    private String ticket;

    public TripPassengers(){}

    /**
     * The four-argument form never sets ticket.
     */
    public TripPassengers(String passName,String seatNum,String gender,String age)
    {
        Passenger_Name = passName;
        Seat_Num = seatNum;
        GENDER_TYPE = gender;
        Age = age;
    }

    public String getPassenger_Name() {
        return Passenger_Name;
    }

    public void setPassenger_Name(String passenger_Name) {
        Passenger_Name = passenger_Name;
    }

    public String getSeat_Num() {
        return Seat_Num;
    }

    public void setSeat_Num(String seat_Num) {
        Seat_Num = seat_Num;
    }

    public String getGENDER_TYPE() {
        return GENDER_TYPE;
    }

    public void setGENDER_TYPE(String GENDER_TYPE) {
        this.GENDER_TYPE = GENDER_TYPE;
    }

    public String getAge() {
        return Age;
    }

    public void setAge(String age) {
        Age = age;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
