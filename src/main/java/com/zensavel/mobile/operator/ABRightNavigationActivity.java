/*
 * A pick-from-a-list screen that serves three callers, chosen by the "TAG" string in the
 * "searchInfo" bundle: it picks a source or destination city for ABMainFragment, a boarding and
 * then a dropping point for ABLayoutBusActivity, and a net-banking bank for
 * ABFinalPaymentActivity. onCreate fills the lists and the adapter for the chosen mode into shared
 * fields. The toolbar SearchView narrows those lists through filterList with a case-insensitive
 * prefix match. The click listeners map the tapped row back to the full list, write the choice
 * into searchData, and then return a result (1002 or 1009) or start ABPassengerInfoActivity. In
 * bus mode the phase, boarding or dropping, is told apart only by which list object the shared
 * adapter currently holds.
 */
package com.zensavel.mobile.operator;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zensavel.mobile.operator.adapters.BoardingPointAdapter;
import com.zensavel.mobile.operator.adapters.CityExpandableAdapter;
import com.zensavel.mobile.operator.adapters.CityListAdapter;
import com.zensavel.mobile.operator.adapters.PaymentCardAdapter;
import com.zensavel.mobile.operator.datamodel.ABBoardingOrDroppingInfo;
import com.zensavel.mobile.operator.datamodel.ABPassengerInfo;
import com.zensavel.mobile.operator.datamodel.ABPaymentCardType;
import com.zensavel.mobile.operator.datamodel.ABSearchData;
import com.zensavel.mobile.operator.datamodel.ABSeatListResponse;
import com.zensavel.mobile.operator.datamodel.ABServiceDetails;
import com.zensavel.mobile.operator.datamodel.ABServiceListResponse;
import com.zensavel.mobile.operator.datamodel.ABStation;
import com.zensavel.mobile.operator.datamodel.AbStationsResponse;
import com.zensavel.mobile.operator.utils.AppHelper;
import com.zensavel.mobile.operator.utils.CustomTextView;
import com.app.mayuriTravels.R;
import com.google.gson.Gson;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ABRightNavigationActivity extends BaseActivity {

    /**
     * Obtained in onCreate and used to hide the keyboard and to read the allow-booking minutes for
     * the boarding cutoff.
     */
    AppHelper appUtils;
    /**
     * Carries the user's selections; it is read from the bundle, updated on each tap and sent on
     * to the next screen or back to the caller.
     */
    public ABSearchData searchData;
    private Bundle searchInfoBundle;
    /**
     * callerTag selects the mode for the whole screen; searchType tells city mode whether the tap
     * sets the source or the destination, and it is cleared after a pick.
     */
    String callerTag, searchType, sourceId, destinationId, destinationName = "", sourceName;
    private SearchView searchView;
    /**
     * Full station list, taken from the app singleton in city mode; it can stay null until
     * LoadStationsTask delivers, and both filtering and taps do nothing while it is null.
     */
    private ArrayList<ABStation> stations;
    private CityListAdapter cityListAdapter;
    private CityExpandableAdapter cityExpandableAdapter;
    /**
     * Names matching the current query; while it is non-empty, city taps read rows from it instead
     * of from the unfiltered lists.
     */
    public ArrayList<String> filteredStationNames;
    public ArrayList<String> popularCities;
    public ArrayList<String> searchedCities;
    /**
     * All boarding points of the service, before the cutoff-time filter that produces
     * upcomingBoardingPoints.
     */
    public ArrayList<ABBoardingOrDroppingInfo> boardingPoints;
    /**
     * The adapter is compared against these lists by reference, so they must keep the same objects
     * for the whole screen (they are cleared and refilled, never reassigned, during filtering).
     */
    public ArrayList<ABBoardingOrDroppingInfo> upcomingBoardingPoints, filteredBoardingPoints;
    public ArrayList<ABBoardingOrDroppingInfo> droppingPoints, filteredDroppingPoints;
    /**
     * netBankingTypes holds the banks read in payment mode; filteredCardTypes holds the subset
     * matching the query.
     */
    public ArrayList<ABPaymentCardType> filteredCardTypes, netBankingTypes;
    /**
     * Single flat list reused by all three modes; it is shown in city mode only while filtered
     * names are listed.
     */
    ListView cityListView;
    /**
     * Grouped recent and popular cities, used only in city mode.
     */
    ExpandableListView expandableListView;
    CustomTextView titleText;
    /**
     * Set while the boarding points are filtered in onCreate; a point is kept when its placeDate
     * is not before cutoffDate.
     */
    private Date placeDate, cutoffDate;
    private ABSeatListResponse seatListResponse;
    ABServiceDetails serviceDetails;
    private ArrayList<String> seatNumbers;
    ABServiceListResponse serviceListResponse;
    String serviceNo;
    /**
     * sortOrder is read only by placeTimeComparator; fare is passed through unchanged to the
     * passenger screen.
     */
    private String sortOrder, fare;
    BoardingPointAdapter boardingDroppingAdapter;
    PaymentCardAdapter paymentAdapter;
    /**
     * Maps each group title to its child city names for the expandable adapter.
     */
    HashMap<String, List<String>> groupedCities;
    public ArrayList<ABPassengerInfo> passengerDetails;

    @Override
    public void onBackPressed() {
        // Closes the soft keyboard before leaving so it does not stay up over the previous screen.
        appUtils.hideKeyboard(this);
        super.onBackPressed();
    }

    // Handles the toolbar up button like a back press.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                appUtils.hideKeyboard(this);
                super.onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.absearch, menu);
        MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The search field is shown already expanded, and focus is dropped so the keyboard does
        // not open when the screen appears.
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.onActionViewExpanded();
        searchView.clearFocus();
        SearchView.SearchAutoComplete searchText = searchView.findViewById(R.id.search_src_text);
        searchText.setTextColor(Color.WHITE);
        searchText.setBackgroundResource(R.drawable.abc_textfield_search_default_mtrl_alpha);
        searchText.setFocusable(true);
        searchText.setCursorVisible(true);
        searchText.setCompoundDrawablePadding(5);
        try {
            // Points the private TextView cursor resource at a custom drawable through reflection;
            // any failure, such as the field not existing, is swallowed and the default cursor
            // stays.
            final Field cursorDrawableField = (TextView.class.getDeclaredField("mCursorDrawableRes"));
            cursorDrawableField.setAccessible(true);
            cursorDrawableField.set(searchText, R.drawable.cursor);
        } catch (final Exception ignored) {
        }
        searchText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search, 0, 0, 0);
        appUtils.hideKeyboard(this);
        // callerTag is only set when the "searchInfo" bundle is present; without it this line
        // throws a NullPointerException.
        if (callerTag.equalsIgnoreCase("ABMainFragment")) {
            // In city mode the hint follows whichever end of the trip is being chosen.
            if (searchType.equalsIgnoreCase(getString(R.string.source))) {
                searchView.setQueryHint(getResources().getString(R.string.source_promt));
            } else if (searchType.equalsIgnoreCase(getString(R.string.destination))) {
                searchView.setQueryHint(getResources().getString(R.string.destination_prompt));
            }
        } else if (callerTag.equalsIgnoreCase("ABLayoutBusActivity")) {
            // Bus mode picks the hint by comparing the adapter's list to the boarding or dropping
            // list by reference.
            if (boardingDroppingAdapter.getItems() == upcomingBoardingPoints) {
                searchView.setQueryHint(getResources().getString(R.string.boardingpoint));
            } else if (boardingDroppingAdapter.getItems() == droppingPoints) {
                searchView.setQueryHint(getResources().getString(R.string.dropingpoint));
            }
        } else if (callerTag.equalsIgnoreCase("ABFinalPaymentActivity")) {
            searchView.setQueryHint(getResources().getString(R.string.searchyourBank));
        }
        // Links the view to the searchable configuration declared for this activity.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the SearchView carry out its default submit handling;
                // filtering happens on every text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (TextUtils.isEmpty(newText)) {
                    // Clearing the text restores the full list, which the taps then index.
                    cityListView.clearTextFilter();
                    filterList(newText);
                } else {
                    filterList(newText);
                }
                // Returning false lets the SearchView also run its own default handling of the
                // change.
                return false;
            }

        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Narrows the current mode's list to entries whose name starts with newText, ignoring case,
     * and hands the result to the mode's adapter. The length thresholds differ by mode: cities
     * need at least 2 characters, boarding points at least 3, and dropping points and banks any
     * non-empty text. Below a threshold the unfiltered list comes back. For example, "pu" against
     * Pune, Puri and Mumbai leaves Pune and Puri.
     */
    private void filterList(String newText) {
        if (callerTag.equalsIgnoreCase("ABMainFragment")) {
            if (filteredStationNames != null) {
                titleText.setVisibility(View.GONE);
                // Cleared in place, because the flat adapter and the tap handlers hold this same
                // list object.
                filteredStationNames.clear();
                if (stations != null) {
                    // A single character or a lone space falls to the else branch and brings back
                    // the grouped recent and popular view.
                    if (!newText.toString().equals(" ") && newText.length() > 1 && filteredStationNames != null) {
                        for (int i = 0; i < stations.size(); i++) {
                            if (stations.get(i).getStationName() != null && stations.get(i).getStationName().toLowerCase().startsWith(newText.toLowerCase())) {
                                filteredStationNames.add(stations.get(i).getStationName());
                            }
                        }
                        cityListAdapter.setItems(filteredStationNames, newText);
                        cityListAdapter.notifyDataSetChanged();
                        // While the query is long enough, the flat list replaces the grouped one
                        // even if nothing matched, which leaves an empty list on screen.
                        expandableListView.setVisibility(View.GONE);
                        cityListView.setVisibility(View.VISIBLE);
                    } else {
                        expandableListView.setVisibility(View.VISIBLE);
                        cityListView.setVisibility(View.GONE);
                        titleText.setVisibility(View.GONE);
                    }
                }
            }
        } else if (callerTag.equalsIgnoreCase("ABLayoutBusActivity")) {
            if (upcomingBoardingPoints != null && droppingPoints != null && boardingDroppingAdapter != null) {
                // A filtered boarding list still counts as the boarding phase, so the user can
                // keep typing after the first match set.
                if (boardingDroppingAdapter.getItems() == upcomingBoardingPoints
                        || boardingDroppingAdapter.getItems() == filteredBoardingPoints) {
                    // Refilled in place so that the adapter's list stays identical to
                    // filteredBoardingPoints, which the tap handler checks.
                    filteredBoardingPoints.clear();
                    // Needs 3 or more characters; with "Sh", for example, the full upcoming list
                    // stays.
                    if (!newText.toString().equals("") && filteredBoardingPoints != null && newText.length() > 2) {
                        for (int i = 0; i < upcomingBoardingPoints.size(); i++) {
                            if (upcomingBoardingPoints.get(i).getPlaceName() != null
                                    && upcomingBoardingPoints.get(i).getPlaceName().toLowerCase()
                                    .startsWith(newText.toLowerCase())) {
                                filteredBoardingPoints.add(upcomingBoardingPoints.get(i));
                            }
                        }
                        boardingDroppingAdapter.setItems(filteredBoardingPoints, newText);
                        // The adapter is set on the list again after its items change.
                        cityListView.setAdapter(boardingDroppingAdapter);
                        boardingDroppingAdapter.notifyDataSetChanged();
                    } else {
                        // Restores the upcoming points, not every boarding point, so points
                        // already past the cutoff stay hidden.
                        boardingDroppingAdapter.setItems(upcomingBoardingPoints, newText);
                        boardingDroppingAdapter.notifyDataSetChanged();
                    }
                } else if (boardingDroppingAdapter.getItems() == droppingPoints
                        || boardingDroppingAdapter.getItems() == filteredDroppingPoints) {
                    filteredDroppingPoints.clear();
                    // Unlike boarding, one character is enough to filter dropping points.
                    if (!newText.toString().equals("") && filteredDroppingPoints != null) {
                        for (int i = 0; i < droppingPoints.size(); i++) {
                            if (droppingPoints.get(i).getPlaceName() != null
                                    && droppingPoints.get(i).getPlaceName().toLowerCase()
                                    .startsWith(newText.toLowerCase())) {
                                filteredDroppingPoints.add(droppingPoints.get(i));
                            }
                        }
                        boardingDroppingAdapter.setItems(filteredDroppingPoints, newText);
                        cityListView.setAdapter(boardingDroppingAdapter);
                        boardingDroppingAdapter.notifyDataSetChanged();
                    } else {
                        boardingDroppingAdapter.setItems(droppingPoints, newText);
                        boardingDroppingAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (callerTag.equalsIgnoreCase("ABFinalPaymentActivity")) {
            // Bank mode filters netBankingTypes by pay type name; null entries are skipped.
            filteredCardTypes.clear();
            if (netBankingTypes != null && paymentAdapter != null) {
                if (!newText.toString().equals("") && filteredCardTypes != null) {
                    for (int i = 0; i < netBankingTypes.size(); i++) {
                        if (netBankingTypes.get(i) != null && netBankingTypes.get(i)
                                .getPayTypeName()
                                .toLowerCase().startsWith(newText.toLowerCase())) {
                            filteredCardTypes.add(netBankingTypes.get(i));
                        }
                    }
                    paymentAdapter.setItems(filteredCardTypes, newText);
                    cityListView.setAdapter(paymentAdapter);
                    paymentAdapter.notifyDataSetChanged();
                } else {
                    // An empty query shows all banks again.
                    paymentAdapter.setItems(netBankingTypes, newText);
                    paymentAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Builds the screen for the caller's mode from the "searchInfo" bundle: grouped cities,
     * time-filtered boarding points, or net-banking banks. It then installs the click listeners
     * that turn a tapped row into a selection.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rightnavigation);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Calls onCreateOptionsMenu again; that method reads callerTag and the adapters, which are
        // set later in onCreate.
        invalidateOptionsMenu();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setSubtitleTextColor(getResources().getColor(R.color.white));

        appUtils = AppHelper.getInstance(this);
        appUtils.hideKeyboard(this);

        // Every list starts empty and non-null, so the filter and tap code can clear and size them
        // before any data arrives; each mode then replaces some of them with real data.
        boardingPoints = new ArrayList<>();
        upcomingBoardingPoints = new ArrayList<>();
        filteredBoardingPoints = new ArrayList<>();
        droppingPoints = new ArrayList<>();
        filteredDroppingPoints = new ArrayList<>();
        stations = new ArrayList<>();
        filteredStationNames = new ArrayList<>();
        popularCities = new ArrayList<>();
        searchedCities = new ArrayList<>();
        filteredCardTypes = new ArrayList<>();
        netBankingTypes = new ArrayList<>();
        cityListView = findViewById(R.id.citylist_view);
        expandableListView = findViewById(R.id.expandablecitylist_view);
        titleText = findViewById(R.id.popularcityTextView);

        sortOrder = getString(R.string.desc);
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // The parts are not zero-padded and the month is shifted by one because Calendar.MONTH
        // counts from 0; 9:07 on 5 March 2024 gives "2024-3-5 9:7".
        String strCurrentDate = year + "-" + month + "-" + dayOfMonth + " " + currentHour + ":" + currentMinute;

        // Without this bundle no mode is set up and no adapter is attached to either list.
        searchInfoBundle = getIntent().getBundleExtra("searchInfo");
        if (searchInfoBundle != null) {
            // Any TAG other than the three handled values leaves the lists empty.
            callerTag = searchInfoBundle.getString("TAG");
            searchData = (ABSearchData) searchInfoBundle.getSerializable("Search");


            if (callerTag.equalsIgnoreCase("ABMainFragment")) {
                searchType = searchInfoBundle.getString("type");
                // The station list is shared through the app singleton; when it is absent it is
                // parsed from assets in the background, and taps before that finishes find
                // stations null and do nothing.
                stations = ABOperatorMobileApp.getSingleton().stations;
                popularCities = searchInfoBundle.getStringArrayList("popularCities");
                searchedCities = searchInfoBundle.getStringArrayList("searchedCities");
                if (stations == null) {
                    new LoadStationsTask().execute();
                }
                // The group titles and the title-to-children map are built empty; the adapter
                // keeps them and they are filled just below.
                final List<String> listDataGroup = new ArrayList<String>();
                groupedCities = new HashMap<String, List<String>>();

                cityExpandableAdapter = new CityExpandableAdapter(getApplicationContext(), listDataGroup,
                        groupedCities);
                expandableListView.setAdapter(cityExpandableAdapter);
                // With recent searches there are two groups, recent at 0 and popular at 1;
                // otherwise popular is the only group, at 0. onChildClick depends on this order.
                if (searchedCities.size() > 0) {
                    groupedCities.clear();
                    listDataGroup.add(getString(R.string.recentlysearched));
                    listDataGroup.add(getString(R.string.popular_string));
                    groupedCities.put(listDataGroup.get(0), searchedCities);
                    groupedCities.put(listDataGroup.get(1), popularCities);
                    cityExpandableAdapter.setChildData(groupedCities);
                    expandableListView.expandGroup(0);
                    expandableListView.expandGroup(1);
                } else {
                    groupedCities.clear();
                    listDataGroup.add(getString(R.string.popular_string));
                    groupedCities.put(listDataGroup.get(0), popularCities);
                    cityExpandableAdapter.setChildData(groupedCities);
                    expandableListView.expandGroup(0);

                }
                cityExpandableAdapter.notifyDataSetChanged();

                expandableListView.setVisibility(View.VISIBLE);
                cityListView.setVisibility(View.GONE);
                // The flat adapter starts on the popular cities but stays hidden; filterList later
                // gives it the filtered names.
                cityListAdapter = new CityListAdapter(getApplicationContext(), R.layout.row_citylist, popularCities);
                cityListView.setAdapter(cityListAdapter);
                titleText.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.popular_string));
            } else if (callerTag.equalsIgnoreCase("ABLayoutBusActivity")) {
                // The service, seat and fare data are not used here beyond passing them on to the
                // passenger screen.
                serviceListResponse = (ABServiceListResponse) searchInfoBundle
                        .getSerializable("ServiceList");
                seatNumbers = (ArrayList<String>) searchInfoBundle
                        .getSerializable("SeatList");
                serviceDetails = (ABServiceDetails) searchInfoBundle
                        .getSerializable("Service");
                seatListResponse = (ABSeatListResponse) searchInfoBundle
                        .getSerializable("ServiceDetails");
                serviceListResponse = (ABServiceListResponse) searchInfoBundle
                        .getSerializable("ServiceList");
                serviceNo = searchInfoBundle.getString("ServiceNo");
                fare = searchInfoBundle.getString("fare");
                // Both point lists come from the service details; only the boarding points go
                // through the cutoff filter.
                boardingPoints = (ArrayList<ABBoardingOrDroppingInfo>) serviceDetails.getBoardingInfoList();
                droppingPoints = (ArrayList<ABBoardingOrDroppingInfo>) serviceDetails.getDroppingInfoList();
                expandableListView.setVisibility(View.GONE);
                try {
                    // Parses the hand-built "year-month-day hour:minute" string, the hour of the
                    // day (0 to 23) as HOUR_OF_DAY gives it; e.g. "2024-3-5 12:4" parses as 12:04 PM.
                    SimpleDateFormat nowFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                    // The current time, cut to whole minutes.
                    Date currentDate = nowFormat.parse(strCurrentDate);

                    Calendar cutoffCalendar = Calendar.getInstance();
                    cutoffCalendar.setTime(currentDate);
                    // The allow-booking value is treated as a number of minutes added to now; at
                    // 10:00 with "30" the cutoff is 10:30, and with null it is now. A non-numeric
                    // value throws into the outer catch, and no points are added.
                    if (appUtils.getAllowBooking() != null) {
                        cutoffCalendar.add(Calendar.MINUTE, Integer.parseInt(appUtils.getAllowBooking()));
                    }
                    SimpleDateFormat minuteFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa", Locale.US);
                    // Formatting and parsing again with a minute pattern drops the seconds and
                    // milliseconds, so the comparisons below work at whole minutes.
                    cutoffDate = minuteFormat.parse(minuteFormat.format(cutoffCalendar.getTime()));

                    // Each point's time is the journey date joined to the place time, for example
                    // "2024-03-05 09:15 PM"; points at or after the cutoff are kept and earlier
                    // ones are dropped.
                    for (int i = 0; i < boardingPoints.size(); i++) {
                        try {
                            Calendar placeCalendar = Calendar.getInstance();
                            SimpleDateFormat placeTimeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.US);
                            placeCalendar.setTime(placeTimeFormat.parse(serviceDetails.getJourneyDate() + " " + boardingPoints.get(i).getPlaceTime()));
                            // The same round trip through the pattern keeps the place time at
                            // minute precision to match cutoffDate.
                            placeDate = placeTimeFormat.parse(placeTimeFormat.format(placeCalendar.getTime()));
                            if (placeDate.after(cutoffDate)) {
                                upcomingBoardingPoints.add(boardingPoints.get(i));
                            } else if (placeDate.before(cutoffDate)) {

                            } else {
                                upcomingBoardingPoints.add(boardingPoints.get(i));
                            }


                        } catch (Exception e2) {
                            // The first pattern failed, so the parse is tried again with no space
                            // before the AM/PM marker, as in "09:15PM"; a point that fails both
                            // patterns is left out.
                            e2.printStackTrace();
                            try {
                                Calendar placeCalendar = Calendar.getInstance();
                                SimpleDateFormat placeTimeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mmaa", Locale.US);
                                placeCalendar.setTime(placeTimeFormat.parse(serviceDetails.getJourneyDate() + " " + boardingPoints.get(i).getPlaceTime()));
                                placeDate = placeTimeFormat.parse(placeTimeFormat.format(placeCalendar.getTime()));
                                if (placeDate.after(cutoffDate)) {
                                    upcomingBoardingPoints.add(boardingPoints.get(i));
                                } else if (placeDate.before(cutoffDate)) {

                                } else {
                                    upcomingBoardingPoints.add(boardingPoints.get(i));
                                }
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }


                        }
                    }

                } catch (Exception e1) {
                    // A failure before the loop, such as a bad current date or cutoff, leaves
                    // upcomingBoardingPoints with only the points added so far.
                    e1.printStackTrace();
                }
                // The comparator reads only the "hh:mm aa" place time, so the points are ordered
                // by clock time.
                Collections.sort(upcomingBoardingPoints, placeTimeComparator);
                // The adapter starts on the upcoming boarding points; the dropping points are
                // shown only after a boarding tap switches the list.
                boardingDroppingAdapter = new BoardingPointAdapter(getApplicationContext(),
                        R.layout.row_boardngdropnglist, this, upcomingBoardingPoints);
                cityListView.setAdapter(boardingDroppingAdapter);
                if (boardingDroppingAdapter.getItems() == upcomingBoardingPoints) {
                    boardingDroppingAdapter.setItems(upcomingBoardingPoints, "");
                    titleText.setText(getResources().getString(R.string.selectBoardingPoint));
                } else if (boardingDroppingAdapter.getItems() == droppingPoints) {
                    boardingDroppingAdapter.setItems(droppingPoints, "");
                    titleText.setText(getResources().getString(R.string.selectDropingPoint));
                }
                boardingDroppingAdapter.notifyDataSetChanged();

            } else if (callerTag.equalsIgnoreCase("ABFinalPaymentActivity")) {
                searchData = (ABSearchData) searchInfoBundle.getSerializable("Search");
                serviceDetails = (ABServiceDetails) searchInfoBundle
                        .getSerializable("Service");
                seatListResponse = (ABSeatListResponse) searchInfoBundle
                        .getSerializable("ServiceDetails");
                seatNumbers = (ArrayList<String>) searchInfoBundle
                        .getSerializable("SeatList");
                passengerDetails = (ArrayList<ABPassengerInfo>) searchInfoBundle
                        .getSerializable("PassengerDetailsList");
                // Reads the stored payment types whose type column equals the net-banking string.
                netBankingTypes = (ArrayList<ABPaymentCardType>) ABPaymentCardType
                        .find(ABPaymentCardType.class, "type = ?", getString(R.string.netbanking));
                expandableListView.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.selectyourBank));
                paymentAdapter = new PaymentCardAdapter(getApplicationContext(), R.layout.row_monthlist, netBankingTypes);
                cityListView.setAdapter(paymentAdapter);
            }
        }
        // Turns on the ListView's own text filter, which the empty-query path clears again.
        cityListView.setTextFilterEnabled(true);
        // Maps the tapped flat-list row to an item of the full list for the current mode and acts
        // on it.
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                int i = 0;
                appUtils.hideKeyboard(ABRightNavigationActivity.this);
                // City mode matches the tapped name to a station by case-insensitive name, so the
                // first station with that name wins.
                if (callerTag.equalsIgnoreCase("ABMainFragment")) {
                    if (stations != null) {
                        for (i = 0; i < stations.size(); i++) {
                            // While filtered names are listed, the tapped row is looked up in
                            // filteredStationNames; otherwise, in popularCities. The name is then
                            // matched back to a station to get its id.
                            if (filteredStationNames.size() != 0 ? (filteredStationNames
                                            .size() != 0
                                            && filteredStationNames != null
                                            && stations
                                            .get(i).getStationName()
                                            .equalsIgnoreCase(filteredStationNames.get(position)))
                                    : (stations.get(i).getStationName().equalsIgnoreCase(popularCities.get(position)))) {
                                break;
                            }

                        }
                        // No matching station: fall back to the first one
                        if (i >= stations.size()) {
                            i = 0;
                        }
                        // An empty station list makes the tap do nothing.
                        if (stations.size() != 0) {
                            appUtils.hideKeyboard(ABRightNavigationActivity.this);
                            if (i >= 0) {
                                if (searchType.equalsIgnoreCase(getString(R.string.source))) {
                                    sourceId = String.valueOf(stations
                                            .get(i).getStationId());
                                    sourceName = stations.get(i).getStationName();
                                    searchData.setSourcename(sourceName);
                                    searchData.setSourceid(sourceId);
                                } else if (searchType
                                        .equalsIgnoreCase(getString(R.string.destination))) {
                                    destinationId = String
                                            .valueOf(stations.get(i).getStationId());
                                    destinationName = stations
                                            .get(i).getStationName();
                                    searchData.setDestinationname(destinationName);
                                    searchData.setDestinationid(destinationId);
                                }

                                // Resets the search state before finishing, then returns the
                                // updated searchData under "Search" with result code 1002.
                                searchType = "";
                                filteredStationNames.clear();
                                searchView.setQuery("", true);
                                searchInfoBundle = new Bundle();

                                searchInfoBundle.putSerializable("Search", searchData);
                                Intent intent = new Intent();
                                intent.putExtra(
                                        "searchInfo", searchInfoBundle);
                                setResult(1002, intent);
                                finish();
                            }
                        }
                    }
                } else if (callerTag.equalsIgnoreCase("ABLayoutBusActivity")) {
                    // Boarding phase: with a query and a non-empty filter, the tapped filtered row
                    // is found in upcomingBoardingPoints by name; without one, the tapped position
                    // indexes upcomingBoardingPoints directly. For example, with query "sta",
                    // filtered [Station Rd] and a tap on row 0, i becomes the index of Station Rd
                    // in the upcoming list.
                    if (boardingDroppingAdapter.getItems() == upcomingBoardingPoints || boardingDroppingAdapter.getItems() == filteredBoardingPoints) {
                        int fallbackIndex = 0;
                        for (i = 0; i < upcomingBoardingPoints.size(); i++) {
                            if (searchView.getQuery().length() != 0
                                    && filteredBoardingPoints.size() != 0
                                    && filteredBoardingPoints != null) {
                                if (upcomingBoardingPoints.get(i).getPlaceName()
                                        .equalsIgnoreCase(filteredBoardingPoints.get(position).getPlaceName())) {
                                    break;
                                }
                            } else {
                                fallbackIndex = position;
                            }
                        }
                        // No match in the filtered list: use the tapped position (or the first item)
                        if (i >= upcomingBoardingPoints.size()) {
                            i = fallbackIndex;
                        }
                        searchData.setBoardingmapid(upcomingBoardingPoints
                                .get(i).getPlaceId());
                        searchData.setBoardingname(upcomingBoardingPoints
                                .get(i).getPlaceName());
                        searchData.setBoardingTime(upcomingBoardingPoints
                                .get(i).getPlaceTime());
                        // When dropping points exist, the same adapter switches to them and the
                        // screen continues into the dropping phase with a slide-in; the identity
                        // checks then route the next tap to the dropping branch.
                        if (droppingPoints != null && droppingPoints.size() > 0) {
                            boardingDroppingAdapter.setItems(droppingPoints, "");
                            titleText.setText(getResources().getString(R.string.selectDropingPoint));
                            searchView.setQuery("", true);
                            searchView.setQueryHint(getResources().getString(R.string.dropingpoint));
                            boardingDroppingAdapter.notifyDataSetChanged();
                            cityListView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right));
                        } else {
                            // With no dropping points, the destination id and name stand in as the
                            // dropping point and the flow goes straight to passenger details.
                            searchData.setDropingmapid(searchData
                                    .getDestinationid());
                            searchData.setDropingname(searchData
                                    .getDestinationname());
                            searchInfoBundle = new Bundle();
                            searchInfoBundle.putSerializable("ServiceList", serviceListResponse);
                            searchInfoBundle.putSerializable("Search", searchData);
                            searchInfoBundle.putString("ServiceNo", serviceNo);
                            searchInfoBundle.putSerializable("Service", serviceDetails);
                            searchInfoBundle.putSerializable("ServiceDetails", seatListResponse);
                            searchInfoBundle.putSerializable("SeatList", seatNumbers);
                            searchInfoBundle.putSerializable("fare", fare);

                            // The passenger screen is started and this one finishes, so this
                            // picker is not kept in the back stack.
                            Intent passengerIntent = new Intent(ABRightNavigationActivity.this, ABPassengerInfoActivity.class);
                            passengerIntent.putExtra("searchInfo", searchInfoBundle);
                            startActivity(passengerIntent);
                            finish();
                        }
                    } else if (boardingDroppingAdapter.getItems() == droppingPoints || boardingDroppingAdapter.getItems() == filteredDroppingPoints) {
                        // Dropping phase: the same row lookup as for boarding, done against
                        // droppingPoints and filteredDroppingPoints.
                        int fallbackIndex = 0;
                        for (i = 0; i < droppingPoints.size(); i++) {
                            if (searchView.getQuery().length() != 0
                                    && filteredDroppingPoints.size() != 0
                                    && filteredDroppingPoints != null) {
                                if (droppingPoints.get(i).getPlaceName()
                                        .equalsIgnoreCase(filteredDroppingPoints.get(position).getPlaceName())) {
                                    break;
                                }
                            } else {
                                fallbackIndex = position;
                            }
                        }
                        // No match in the filtered list: use the tapped position (or the first item)
                        if (i >= droppingPoints.size()) {
                            i = fallbackIndex;
                        }
                        searchData.setDropingmapid(droppingPoints
                                .get(i).getPlaceId());
                        searchData.setDropingname(droppingPoints
                                .get(i).getPlaceName());
                        searchData.setEndTime(droppingPoints
                                .get(i).getPlaceTime());

                        // The bundle uses the same keys as the no-dropping path, so the passenger
                        // screen gets the same extras from either route.
                        searchInfoBundle = new Bundle();
                        searchInfoBundle.putSerializable("ServiceList", serviceListResponse);
                        searchInfoBundle.putSerializable("Search", searchData);
                        searchInfoBundle.putString("ServiceNo", serviceNo);
                        searchInfoBundle.putSerializable("Service", serviceDetails);
                        searchInfoBundle.putSerializable("ServiceDetails", seatListResponse);
                        searchInfoBundle.putSerializable("SeatList", seatNumbers);
                        searchInfoBundle.putSerializable("fare", fare);

                        Intent passengerIntent = new Intent(ABRightNavigationActivity.this, ABPassengerInfoActivity.class);
                        passengerIntent.putExtra("searchInfo", searchInfoBundle);
                        startActivity(passengerIntent);
                        finish();
                    }
                } else if (callerTag.equalsIgnoreCase("ABFinalPaymentActivity")) {
                    // Bank mode: the same lookup, matching by pay type name against
                    // filteredCardTypes.
                    int fallbackIndex = 0;
                    for (i = 0; i < netBankingTypes.size(); i++) {
                        if (searchView.getQuery().length() != 0
                                && filteredCardTypes.size() != 0
                                && filteredCardTypes != null) {
                            if (netBankingTypes.get(i).getPayTypeName()
                                    .equalsIgnoreCase(filteredCardTypes.get(position).getPayTypeName())) {
                                break;
                            }
                        } else {
                            fallbackIndex = position;
                        }
                    }
                    // No match in the filtered list: use the tapped position (or the first item)
                    if (i >= netBankingTypes.size()) {
                        i = fallbackIndex;
                    }


                    if (netBankingTypes.size() != 0) {
                        if (i >= 0) {
                            // The bank is returned through setResult with code 1009; the component
                            // named on the intent is not started, the caller only receives its
                            // extras.
                            filteredCardTypes.clear();
                            searchView.setQuery("", true);
                            ABPaymentCardType selectedBank = new ABPaymentCardType();
                            selectedBank = netBankingTypes.get(i);
                            searchInfoBundle = new Bundle();
                            searchInfoBundle.putSerializable("Search", searchData);
                            searchInfoBundle.putSerializable("Service", serviceDetails);
                            searchInfoBundle.putSerializable("SeatList", seatNumbers);
                            // Tells the receiver that the bundle came from this picker.
                            searchInfoBundle.putString("tag", "ABRightNavigationFragment");
                            searchInfoBundle.putSerializable("PassengerDetailsList", passengerDetails);
                            searchInfoBundle.putSerializable("ServiceDetails", seatListResponse);
                            searchInfoBundle.putSerializable("selectedBank", selectedBank);
                            Intent intent = new Intent(ABRightNavigationActivity.this, ABFinalPaymentActivity.class);
                            intent.putExtra("searchInfo", searchInfoBundle);
                            setResult(1009, intent);
                            finish();
                        }
                    }
                }
            }
        });
        // Returning true consumes group clicks, so the groups stay expanded as onCreate left them.
        expandableListView
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v,
                                                int groupPosition, long id) {

                        return true;
                    }
                });

        // Maps a tapped child city to a station and returns it to the caller exactly as the
        // flat-list tap does.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                int i = 0;
                if (stations != null) {
                    for (i = 0; i < stations.size(); i++) {
                        // Picks the source list for the tap: the filtered names while they are
                        // listed; otherwise, with no recent searches, popular cities in group 0;
                        // with recent searches, group 0 is recent and group 1 is popular.
                        if (filteredStationNames.size() != 0 ? (filteredStationNames
                                        .size() != 0
                                        && filteredStationNames != null
                                        && stations
                                        .get(i).getStationName()
                                        .equalsIgnoreCase(filteredStationNames.get(childPosition)))
                                : searchedCities.size() == 0 ?
                                (groupPosition == 0 && stations
                                        .get(i).getStationName()
                                        .equalsIgnoreCase(popularCities
                                                .get(childPosition)))
                                : (groupPosition == 0 ? (stations
                                .get(i).getStationName()
                                .equalsIgnoreCase(searchedCities
                                        .get(childPosition)))
                                : (groupPosition == 1 && stations
                                .get(i).getStationName()
                                .equalsIgnoreCase(popularCities
                                        .get(childPosition))))) {
                            break;
                        }
                    }
                    // No matching station: fall back to the first one
                    if (i >= stations.size()) {
                        i = 0;
                    }
                    if (stations.size() != 0) {
                        appUtils.hideKeyboard(ABRightNavigationActivity.this);
                        if (i >= 0) {
                            if (searchType.equalsIgnoreCase(getString(R.string.source))) {
                                sourceId = String.valueOf(stations
                                        .get(i).getStationId());
                                sourceName = stations.get(i).getStationName();
                                searchData.setSourcename(sourceName);
                                searchData.setSourceid(sourceId);
                            } else if (searchType
                                    .equalsIgnoreCase(getString(R.string.destination))) {
                                destinationId = String
                                        .valueOf(stations.get(i).getStationId());
                                destinationName = stations
                                        .get(i).getStationName();
                                searchData.setDestinationname(destinationName);
                                searchData.setDestinationid(destinationId);
                            }
                            searchType = "";
                            filteredStationNames.clear();
                            searchView.setQuery("", true);
                            searchInfoBundle = new Bundle();
                            searchInfoBundle.putSerializable("Search", searchData);
                            Intent intent = new Intent();
                            intent.putExtra(
                                    "searchInfo", searchInfoBundle);
                            setResult(1002, intent);
                            finish();
                        }
                    }
                }
                // Returning false leaves the click unconsumed for any default handling.
                return false;
            }
        });
    }

    /**
     * Reads the whole "stations.json" asset into memory and parses it with Gson; the buffer is
     * sized from available() and filled in one read. Any failure is printed and returns null,
     * which callers treat as no data.
     */
    public AbStationsResponse loadStationsFromAssets() {
        AbStationsResponse stationsResponse = null;
        try {
            InputStream is = getApplicationContext().getAssets().open("stations.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            String json = new String(buffer, "UTF-8");


            Gson gson = new Gson();
            stationsResponse = gson.fromJson(json.toString(), AbStationsResponse.class);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return stationsResponse;
    }

    /**
     * Loads the stations off the main thread, with a progress dialog shown while it runs.
     */
    class LoadStationsTask extends AsyncTask<String, String, AbStationsResponse> {

        @Override
        protected void onPreExecute() {
            try {
                // Errors while showing the dialog are ignored so loading still starts.
                super.onPreExecute();
                showProgressDialog();
            } catch (Exception e) {
            }
        }

        @Override
        protected AbStationsResponse doInBackground(String... param) {
            return loadStationsFromAssets();
        }

        @Override
        protected void onPostExecute(AbStationsResponse result) {
            super.onPostExecute(result);
            hideProgressDialog();

            // A null result leaves both the singleton's list and this screen's list unset.
            if (result != null) {
                ABOperatorMobileApp.getSingleton().stations = result.getStationsList();
                (ABRightNavigationActivity.this).stations = result.getStationsList();
            }
        }

    }

    /**
     * Orders boarding points by their "hh:mm aa" place time; Collections.sort in onCreate uses it.
     */
    public final Comparator<ABBoardingOrDroppingInfo> placeTimeComparator = new Comparator<ABBoardingOrDroppingInfo>() {

        // One formatter is shared by every comparison made with this comparator.
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa", Locale.US);

        @Override
        public int compare(final ABBoardingOrDroppingInfo o1, final ABBoardingOrDroppingInfo o2) {
            // Delegates to compareTimes, which holds the actual ordering rules.
            return compareTimes(o1, o2);

        }

        // Ascending when sortOrder is empty or "desc", descending otherwise.
        public int compareTimes(final ABBoardingOrDroppingInfo o1, final ABBoardingOrDroppingInfo o2) {
            Date time1 = null;
            Date time2 = null;
            // If either time is null or cannot be parsed, -1 is returned and o1 is treated as the
            // smaller.
            int result = -1;
            try {
                if(o1.getPlaceTime() != null && o2.getPlaceTime() != null) {
                    time1 = dateFormat.parse(o1.getPlaceTime());
                    time2 = dateFormat.parse(o2.getPlaceTime());
                }
                if (time1 != null && time2 != null) {
                    if (sortOrder == null || sortOrder.equalsIgnoreCase("") || sortOrder.equalsIgnoreCase("desc")) {
                        // For example, "09:15 PM" against "07:30 AM" gives 1 here, so the evening
                        // point sorts after the morning one.
                        if(time1.getTime() > time2.getTime()){
                            result = 1;
                        }else if(time1.getTime()<time2.getTime()){
                            result = -1;
                        }else if(time1.getTime() == time2.getTime()){
                            result = 0;
                        }
                    } else {

                        if(time1.getTime() > time2.getTime()){
                            result = -1;
                        }else if(time1.getTime()<time2.getTime()){
                            result = 1;
                        }else if(time1.getTime() == time2.getTime()){
                            result = 0;
                        }
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    };
}
