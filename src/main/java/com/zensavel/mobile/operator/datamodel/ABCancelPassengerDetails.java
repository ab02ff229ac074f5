package com.zensavel.mobile.operator.datamodel;

import java.io.Serializable;

/**
 * This holds one passenger on a cancelled ticket. It has no setters, so Gson fills it from the
 * reply, and age and seat stay as Strings.
 */
public class ABCancelPassengerDetails implements Serializable{

	private String Passenger_Name;

	private String Seat_Num;

	private String GENDER_TYPE;

	private String Age;

	public ABCancelPassengerDetails(){}

	public ABCancelPassengerDetails(String passenger_Name, String seat_Num, String GENDER_TYPE, String age) {
		Passenger_Name = passenger_Name;
		Seat_Num = seat_Num;
		this.GENDER_TYPE = GENDER_TYPE;
		Age = age;
	}

	public String getPassenger_Name() {
		return Passenger_Name;
	}


	public String getSeat_Num() {
		return Seat_Num;
	}


	public String getGENDER_TYPE() {
		return GENDER_TYPE;
	}

	public String getAge() {
		return Age;
	}


}
