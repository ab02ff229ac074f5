/*
 * Trips screen with upcoming, past and cancelled tabs on a ViewPager fed by TripsPagerAdapter.
 * onCreate builds the tabs, then refreshTrips re-sorts the stored ABTrip rows. refreshTrips
 * compares each journey date with today, saves any type change through Sugar ORM, reloads the
 * three public lists and rebuilds the tabs on the current page. A request-1003 result either sends
 * a rebooking search back to the main screen as result 1002 or triggers a fresh refresh.
 */
package com.zensavel.mobile.operator;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.zensavel.mobile.operator.adapters.TripsPagerAdapter;
import com.zensavel.mobile.operator.datamodel.ABTrip;
import com.zensavel.mobile.operator.utils.AppHelper;
import com.zensavel.mobile.operator.utils.CustomTextView;
import com.app.mayuriTravels.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ABOperatorTripsActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Tracks the visible page so the tabs can be rebuilt without moving the user to another tab.
     */
    private int selectedTab;
    LinearLayout tripsLayout;
    CustomTextView errorText;
    public ArrayList<ABTrip> upcomingTrips, pastTrips, cancelledTrips;
    private ArrayList<ABTrip> trips;
    private AppHelper appHelper;
    private ABTrip currentTrip;
    private Calendar calendar;
    private int year;
    private int month;
    private int day;
    private String todayDate, todayFormatted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trips);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        appHelper = AppHelper.getInstance(this);
        trips = new ArrayList<>();

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // The date is not zero-padded, and Calendar.MONTH counts from 0; for example, day 5 and
        // MONTH 2 give "5-3-<year>".
        todayDate = day + "-" + (month + 1) + "-" + year;

        getSupportActionBar().setTitle(appHelper.getRegularSpannable(getString(R.string.tripstitle)));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        tabLayout = findViewById(R.id.trips_tab_layout);

        tripsLayout = findViewById(R.id.tripsLayout);
        errorText = findViewById(R.id.errorTextView);
        selectedTab = 0;

        showContent();
        // setupTabs must run before refreshTrips, because refreshTrips reads
        // viewPager.getCurrentItem().
        setupTabs(selectedTab);
        refreshTrips();
    }


    private void showContent() {
        errorText.setVisibility(View.GONE);
        tripsLayout.setVisibility(View.VISIBLE);
    }

    private void setupTabs(int tabToSelect) {

        // Removing all tabs first means a later call rebuilds the same three tabs instead of
        // adding more.
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText(appHelper.getLightSpannable(getResources().getString(R.string.upcoming_trips))));
        tabLayout.addTab(tabLayout.newTab().setText(appHelper.getLightSpannable(getResources().getString(R.string.past_trips))));
        tabLayout.addTab(tabLayout.newTab().setText(appHelper.getLightSpannable(getResources().getString(R.string.cancelled_trips))));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = findViewById(R.id.trips_pager);
        final TripsPagerAdapter tripsPagerAdapter = new TripsPagerAdapter
                (this, getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(tripsPagerAdapter);
        // This listener keeps the tabs in step with pager swipes, and the tab listener below keeps
        // the pager in step with tab taps.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        viewPager.setCurrentItem(tabToSelect);

        if (tabLayout.getChildAt(tabToSelect) != null)
            tabLayout.getChildAt(tabToSelect).setSelected(true);
        selectedTab = tabToSelect;
        tripsPagerAdapter.notifyDataSetChanged();

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Runs once after the first layout and then removes itself. It converts the screen width
        // from pixels to dp: for example, 1080 px at density 3.0 gives 360 dp, so the tabs are
        // fixed; 720 px at 2.25 gives 320 dp, so they scroll. With the three tabs above, only the
        // width decides.
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tabLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);


                int width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels / Resources.getSystem().getDisplayMetrics().density);
                if (width >= 360 && tabLayout.getTabCount() <= 3) {
                    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                } else {
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                }

            }
        });
    }

    private void refreshTrips() {

        try {

            // Today's date is re-written into the dd-MMM-yyyy pattern, the same pattern used to
            // parse each trip's journey date, so the two values compare day by day.
            SimpleDateFormat todayDateFormat = new SimpleDateFormat("dd-MM-yyyy");

            try {
                calendar.setTime(todayDateFormat.parse(todayDate));
                Date strDate;
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                strDate = sdf.parse(sdf.format(calendar.getTime()));
                todayFormatted = sdf.format(calendar.getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sugar ORM query for rows whose type column equals the upcoming string.
            upcomingTrips = (ArrayList<ABTrip>) ABTrip.find(ABTrip.class, "type = ? ", getString(R.string.upcoming));

            SimpleDateFormat upcomingDateFormat = new SimpleDateFormat("dd-MMM-yyyy");

            Date todayForUpcoming = null;

            for (int i = 0; i < upcomingTrips.size(); i++) {
                currentTrip = upcomingTrips.get(i);

                Date upcomingDate = null;
                try {

                    // Both dates parse to midnight, so a trip dated today is not "before" today
                    // and counts as upcoming, while one dated the day before becomes past.
                    todayForUpcoming = upcomingDateFormat.parse(todayFormatted);
                    upcomingDate = upcomingDateFormat.parse(currentTrip.getJourneyDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                    // A journey date that fails to parse leaves this trip where it is.
                    continue;
                }

                if (upcomingDate.before(todayForUpcoming)) {
                    if (currentTrip.getType().equalsIgnoreCase(getString(R.string.upcoming))) {
                        currentTrip.setType(getResources().getString(R.string.past));
                        currentTrip.save();
                    }
                } else {
                    if (upcomingDate.after(todayForUpcoming) || upcomingDate.equals(todayForUpcoming)) {
                        if (currentTrip.getType().equalsIgnoreCase(getString(R.string.past))) {
                            currentTrip.setType(getResources().getString(R.string.upcoming));
                            currentTrip.save();
                        }
                    }
                }
            }

            // The same rule is applied to rows stored as past, so a past row dated today or later
            // is moved back to upcoming.
            pastTrips = (ArrayList<ABTrip>) ABTrip.find(ABTrip.class, "type = ? ", getString(R.string.past));

            SimpleDateFormat pastDateFormat = new SimpleDateFormat("dd-MMM-yyyy");

            Date todayForPast = null;

            for (int i = 0; i < pastTrips.size(); i++) {
                currentTrip = pastTrips.get(i);

                Date pastDate = null;
                try {

                    todayForPast = pastDateFormat.parse(todayFormatted);
                    pastDate = pastDateFormat.parse(currentTrip.getJourneyDate());
                } catch(ParseException e1) {
                    e1.printStackTrace();
                    continue;
                }

                if (pastDate.before(todayForPast)) {
                    if (currentTrip.getType().equalsIgnoreCase(getString(R.string.upcoming))) {
                        currentTrip.setType(getResources().getString(R.string.past));
                        currentTrip.save();
                    }
                } else {
                    if (pastDate.after(todayForPast) || pastDate.equals(todayForPast)) {
                        if (currentTrip.getType().equalsIgnoreCase(getString(R.string.past))) {
                            currentTrip.setType(getResources().getString(R.string.upcoming));
                            currentTrip.save();
                        }
                    }
                }
            }

            // The lists are queried again after the saves so they reflect the new types. Cancelled
            // rows are never re-sorted.
            upcomingTrips = (ArrayList<ABTrip>) ABTrip.find(ABTrip.class, "type = ? ", getString(R.string.upcoming));
            pastTrips = (ArrayList<ABTrip>) ABTrip.find(ABTrip.class, "type = ? ", getString(R.string.past));
            cancelledTrips = (ArrayList<ABTrip>) ABTrip.find(ABTrip.class, "type = ? ", getString(R.string.cancelled));

            // Keeps the page the user is on when the tabs are rebuilt.
            selectedTab = viewPager.getCurrentItem();

            setupTabs(selectedTab);
        } catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Switches on requestCode, unlike the main screen; only a 1003 result that carries data
        // refreshes the lists, and one that carries a search (book again) is passed on to the main
        // screen.
        switch (requestCode) {
            case 1003:

                if (data != null && data.getBundleExtra("searchInfo") != null) {
                    setResult(1002, data);
                    finish();
                } else if (data != null) {
                    setupTabs(selectedTab);
                    refreshTrips();
                }
                break;

        }

    }

    @Override
    public void onBackPressed() {
        // Finishing without setResult returns RESULT_CANCELED to the main screen, which matches
        // neither case in its onActivityResult.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
