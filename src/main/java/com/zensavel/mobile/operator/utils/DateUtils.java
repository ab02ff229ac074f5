package com.zensavel.mobile.operator.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Date arithmetic for the journey date.
 */
public class DateUtils {

    /**
     * Returns a new date moved by the given number of days (negative moves back), with month and
     * year changes handled by Calendar. The given date is not changed.
     */
    public static Date addDays(Date date, int days) {
        // Uses the default time zone: the wall-clock time is kept, so across a daylight-saving
        // change one day may not be exactly 24 hours.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }
}
