/*
 * Lets the user pick a date on a month calendar and saves it back through AppHelper. onCreate
 * first selects and shows the date stored earlier with setJDate, falling back to today. It then
 * limits the range that can be picked, from today up to the number of days given by
 * getFutureBooking. A tap on a day runs onDateSelected, which stores that day as yyyy-MM-dd text
 * and closes the screen with result code 1000.
 */
package com.zensavel.mobile.operator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.zensavel.mobile.operator.utils.AppHelper;
import com.app.mayuriTravels.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ABCalenderActivity extends BaseActivity implements OnDateSelectedListener {
    MaterialCalendarView calendarView;
    private Calendar calendar;
    AppHelper operatorUtils;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home (up arrow) item goes back like the back key, and the call still falls through
        // to the superclass handler afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abcalender);


        this.calendarView = findViewById(R.id.calendarView);
        // Registering this activity sends every day the user taps to onDateSelected.
        this.calendarView.setOnDateChangedListener(this);
        this.calendar = Calendar.getInstance();
        this.calendarView.setSelectionColor(getResources().getColor(R.color.button_bg_color));
        this.calendarView.setSelectedDate(calendar.getTime());
        operatorUtils = AppHelper.getInstance(this);


        Toolbar toolbar = findViewById(R.id.toolbar);
        invalidateOptionsMenu();
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(operatorUtils.getRegularSpannable(getString(R.string.calendar_title)));

        // Any failure while parsing the stored text, such as a NumberFormatException from a
        // non-numeric part, lands in the catch and shows today instead.
        try {
            if (operatorUtils.getJDate() != null) {
                String storedDate = operatorUtils.getJDate();
                if (storedDate != null) {


                    // stored date is in yyyy-MM-dd form
                    String[] dateParts = storedDate.split("-");
                    if (dateParts.length == 3) {
                        final int day = Integer.parseInt(dateParts[2]);
                        // Calendar months count from zero, so a stored month part of 03 becomes 2,
                        // which Calendar reads as March.
                        final int month = Integer.parseInt(dateParts[1]) - 1;
                        final int year = Integer.parseInt(dateParts[0]);


                        calendarView.setShowOtherDates(MaterialCalendarView.SHOW_OTHER_MONTHS);
                        calendar.set(year, month, day);
                        calendarView.setSelectedDate(calendar.getTime());
                        calendarView.setCurrentDate(calendar.getTime());
                    } else {
                        resetToToday();
                    }
                } else {
                    resetToToday();
                }
            } else {
                resetToToday();
            }
        } catch (Exception ignored) {
            resetToToday();
        }

        // A fresh instance is taken so the range limits start from the current day, not from the
        // stored date just shown.
        this.calendar = Calendar.getInstance();
        final int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        final int currentMonth = calendar.get(Calendar.MONTH);
        final int currentYear = calendar.get(Calendar.YEAR);

        calendarView.setShowOtherDates(MaterialCalendarView.SHOW_OTHER_MONTHS);
        calendar.set(currentYear, currentMonth, currentDay);
        calendarView.state().edit().setMinimumDate(calendar.getTime()).commit();
        calendar = Calendar.getInstance();
        // The future-booking setting is parsed as a day count and added to the day of month. The
        // lenient Calendar rolls any overflow into later months, so day 28 of a 31-day month plus
        // 10 lands on day 7 of the next month.
        calendar.set(currentYear, currentMonth, currentDay + Integer.parseInt(operatorUtils.getFutureBooking()));
        calendarView.state().edit().setMaximumDate(calendar.getTime()).commit();


    }

    /**
     * Selects the current day and also replaces the calendar field so it holds the present time.
     */
    private void resetToToday() {
        calendar = Calendar.getInstance();
        this.calendarView.setSelectedDate(calendar.getTime());
    }

    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        // Uses the same yyyy-MM-dd form that onCreate splits on '-', so the chosen day is
        // preselected the next time this screen opens.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        String selectedDate = formatter.format(date.getDate());
        Bundle bundle = new Bundle();
        bundle.putString("selected_date", selectedDate);
        Intent returnIntent = getIntent();
        operatorUtils.setJDate(selectedDate);

        // The launching intent is returned with no new extras; the chosen date is passed on only
        // by setJDate above.
        setResult(1000, returnIntent);
        finish();

    }

}
