/*
 * Shows the bus services found for one source, destination and journey date, and lets the user
 * sort them and narrow them by bus type, boarding point and dropping point. The service list
 * arrives either in the launching intent's bundle or from ApiClient.getServiceList, whose
 * onSuccess or onFailure callback lands back here. setServices then stores the list as
 * allServices, resets the filter state and hands the list to the adapter. Filter choices live as
 * stored ABSearchFilter rows rather than in memory: the drawer's bus-type toggles save or delete
 * rows, the point pickers are given the rows to show, and applyFilters reads them back to build
 * the filtered list. Every date change clears those rows first and then, when the date is
 * accepted, requests that date's list, while resetFilterState and the click handlers keep the
 * applied flags, label colours and filter button icon in step.
 */
package com.zensavel.mobile.operator;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zensavel.mobile.operator.adapters.FilterListAdapter;
import com.zensavel.mobile.operator.adapters.ServiceListAdapter;
import com.zensavel.mobile.operator.connection.ApiClient;
import com.zensavel.mobile.operator.datamodel.ABSearchData;
import com.zensavel.mobile.operator.datamodel.ABSearchFilter;
import com.zensavel.mobile.operator.datamodel.ABServiceDetails;
import com.zensavel.mobile.operator.datamodel.ABServiceListResponse;
import com.zensavel.mobile.operator.datamodel.ABServiceRequest;
import com.zensavel.mobile.operator.datamodel.FilterModel;
import com.zensavel.mobile.operator.utils.AppHelper;
import com.zensavel.mobile.operator.utils.CustomTextView;
import com.zensavel.mobile.operator.utils.DateUtils;
import com.zensavel.mobile.operator.utils.FloatingActionButton;
import com.zensavel.mobile.operator.utils.ScrollListener;
import com.app.mayuriTravels.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for every tappable view in the layout and as the service-list
 * callback, so after onCreate the entry points are onClick, onActivityResult, onSuccess and
 * onFailure.
 */
public class ABSearchBusActivity extends BaseActivity implements View.OnClickListener, ApiClient.ServiceListCallback {

    /**
     * Only its hint is set in this class: it becomes the filter type when the boarding or dropping
     * point picker opens.
     */
    EditText searchCityEditText;
    private ListView cityListView;
    ListView busListView;
    LinearLayout coordinatorLayout;
    public TextView popularCityText;
    TextView busErrorSubTitle,networkErrorSubTitle;
    /**
     * filterLayout is the drawer's filter panel and cityLayout the point picker; each handler that
     * touches them sets one visible and the other gone.
     */
    RelativeLayout filterLayout,cityLayout;
    FilterListAdapter pointAdapter;
    public ABServiceListResponse serviceListResponse;
    LinearLayout acLayout,nonAcLayout,sleeperLayout,nonSleeperLayout,boardingPointLayout,droppingPointLayout;
    private LinearLayout networkLayout,busErrorLayout,errorLayout;
    ImageView busErrorImage,networkErrorImage;
    ServiceListAdapter busAdapter;
    public DrawerLayout drawerLayout;
    CustomTextView acText,nonAcText,sleeperText,nonSleeperText,dateText,titleText;
    CustomTextView servicesCountText,boardingPointText,droppingPointText;
    ImageView boardingFilterImage,droppingFilterImage;
    public boolean sleeperFilterApplied,dropFilterSelected,boardFilterSelected;
    /**
     * filtersApplied follows whether any stored rows existed at the last apply or reset;
     * filterReset is set by the next and previous date buttons.
     */
    public boolean filtersApplied,filterReset;
    public FloatingActionButton filterFab;
    /**
     * Both directions call show(true), so scrolling the list either way keeps the filter button
     * shown.
     */
    public ScrollListener.ScrollDirectionCallback filterListener = new ScrollListener.ScrollDirectionCallback() {
        @Override
        public void onScrollUp() {
            filterFab.show(true);
        }

        @Override
        public void onScrollDown() {
            filterFab.show(true);
        }
    };

    /**
     * The FilterModel read from the tag of the bus-type layout tapped last. It is null when
     * onDrawerSlide never tagged that layout, and then the tap does nothing beyond hiding the
     * keyboard.
     */
    private FilterModel selectedFilter;
    Button doneButton,seatButton,priceButton, timeButton;
    private AppHelper commonUtils;
    public ArrayList<FilterModel> boardingPoints;
    public ArrayList<FilterModel> cityList;
    public ArrayList<FilterModel> droppingPoints;
    public ArrayList<FilterModel> extraFilters;

    /**
     * The full list from the last load. applyFilters matches against it and reset gives it back to
     * the adapter; each load replaces it rather than merging.
     */
    public ArrayList<ABServiceDetails> allServices;
    /**
     * Null until a list comes from the bundle or from a successful reply that carries bus types;
     * onDrawerSlide checks for null before reading it.
     */
    private ArrayList<FilterModel> busTypeFilters;
    /**
     * Services whose bus-type map id equals the id of a stored bus-type row; rebuilt on every
     * applyFilters call.
     */
    private ArrayList<ABServiceDetails> busTypeMatches;

    public ABServiceDetails serviceDetails;
    /**
     * Built once in loadSearchData and reused for every later request, with only its jdate
     * changed.
     */
    private ABServiceRequest serviceRequest;
    /**
     * The row saved or deleted by the most recent bus-type toggle.
     */
    private ABSearchFilter currentFilter;
    /**
     * Result of combining the per-type match lists in applyFilters; it can hold the same service
     * more than once.
     */
    ArrayList<ABServiceDetails> filteredServices;
    /**
     * filteredServices with repeats removed, kept in first-seen order, then sorted by time and
     * shown.
     */
    ArrayList<ABServiceDetails> uniqueServices;
    /**
     * The kind of filter being edited, as the text of the bustype, boardingpoint or dropingpoint
     * string resource; the done button reads it to decide which applied flag to update.
     */
    public String filterType;
    /**
     * Scratch list reused by every stored-row query; its content only matches the query that
     * filled it most recently.
     */
    ArrayList<ABSearchFilter> filterList;
    boolean dateChanged;
    private boolean busTypeFilterApplied;
    /**
     * Every stored row of any type, reloaded each time a point picker opens and passed to
     * pointAdapter with the point list.
     */
    ArrayList<ABSearchFilter> allFilters;
    /**
     * Rows read at the last apply; the callers of applyFilters choose the filter button icon from
     * its size.
     */
    public ArrayList<ABSearchFilter> activeFilters;
    /**
     * The search from the bundle. Its jdate is the date the next and previous buttons step from,
     * and refreshForDate keeps it current.
     */
    public ABSearchData searchData;
    private String pickedDate;
    /**
     * Gate for refreshForDate. setJourneyDate sets it true, and a refused step back or
     * showInvalidDateMessage sets it false.
     */
    private boolean dateValid;
    /**
     * True when stored dropping or boarding rows exist, as set by the done button and recomputed
     * by applyFilters; onDrawerSlide colours the point labels and icons from them.
     */
    boolean droppingFilterApplied,boardingFilterApplied;
    /**
     * Today's date and time as text, captured once in onCreate. Month and day are zero-padded to
     * two digits, but hour, minute and second are not.
     */
    public String currentYear,currentMonth,currentDay,currentHour,currentMinute,currentSecond;
    Calendar calendar;
    String currentTime;
    /**
     * Set by the non-AC and AC toggles and read by onDrawerSlide to colour those labels.
     */
    private boolean nonAcFilterApplied,acFilterApplied;

    /**
     * Per-key sort direction. Null, empty or "desc" makes the matching comparator sort ascending,
     * and each tap stores "asc" or "desc" after sorting so the next tap reverses it.
     * priceSortOrder and seatSortOrder start null, which counts the same as empty.
     */
    public String timeSortOrder = "", priceSortOrder, seatSortOrder;
    /**
     * Text of the time, seat or price string resource for the last sort applied.
     */
    public String sortLabel = "";
    Bundle searchBundle;
    /**
     * Held in a field so the Cancel action's listener can dismiss the same snackbar it belongs to.
     */
    Snackbar snackbar = null;


    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home item acts like the back key, and the call then still falls through to
        // the superclass handler.
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finds the views, captures today's date, loads the first list through loadSearchData, and
     * then wires the drawer and click listeners. The list load runs before pointAdapter and the
     * drawer toggle exist.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absearch);
        Toolbar toolbar = findViewById(R.id.toolbar);
        invalidateOptionsMenu();
        setSupportActionBar(toolbar);

        // AppHelper is needed below for hiding the keyboard, network checks and text formatting,
        // so it is fetched before any other setup.
        commonUtils = AppHelper.getInstance(ABSearchBusActivity.this);
        // These lists start empty so the adapters and onDrawerSlide have something to read even
        // when no list is ever loaded; loadSearchData may replace boardingPoints and
        // droppingPoints with the bundle's lists.
        boardingPoints = new ArrayList<>();
        cityList = new ArrayList<>();
        droppingPoints = new ArrayList<>();
        extraFilters = new ArrayList<>();
        serviceDetails = new ABServiceDetails(this);
        allServices = new ArrayList<>();
        busTypeMatches = new ArrayList<>();
        currentFilter = new ABSearchFilter();
        filterList = new ArrayList<>();
        allFilters = new ArrayList<>();
        activeFilters = new ArrayList<>();
        searchCityEditText = findViewById(R.id.search_cityEditText);
        cityListView = findViewById(R.id.citylist_view);
        popularCityText = findViewById(R.id.popularcityTextView);
        filterLayout = findViewById(R.id.filterLayout);
        cityLayout = findViewById(R.id.cityLayout);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        LinearLayout priceLayout = findViewById(R.id.priceLayout);
        LinearLayout seatLayout = findViewById(R.id.seatLayout);
        LinearLayout timeLayout = findViewById(R.id.timeLayout);
        priceButton = findViewById(R.id.priceButton);
        seatButton = findViewById(R.id.seatButton);
        timeButton = findViewById(R.id.timeButton);
        doneButton = findViewById(R.id.doneButton);
        Button resetButton = findViewById(R.id.resetButton);
        Button applyButton = findViewById(R.id.applyButton);
        acLayout = findViewById(R.id.acLayout);
        nonAcLayout = findViewById(R.id.nonacLayout);

        sleeperLayout = findViewById(R.id.sleeperLayout);
        nonSleeperLayout = findViewById(R.id.nonsleeperLayout);

        boardingPointLayout = findViewById(R.id.boardingpointLayout);
        droppingPointLayout = findViewById(R.id.dropingpointLayout);

        LinearLayout applyLayout = findViewById(R.id.applyLayout);
        LinearLayout resetLayout = findViewById(R.id.resetLayout);

        sleeperText = findViewById(R.id.sleeperTextView);
        acText = findViewById(R.id.acTextView);
        nonAcText = findViewById(R.id.nonacTextView);
        nonSleeperText = findViewById(R.id.nonsleeperTextView);
        dateText = findViewById(R.id.dateTextView);
        titleText = findViewById(R.id.titleTextView);
        servicesCountText = findViewById(R.id.servicescountTextView);
        boardingPointText = findViewById(R.id.boardingpointTextView);
        droppingPointText = findViewById(R.id.dropingpointTextView);

        boardingFilterImage = findViewById(R.id.boardingFilterImageView);
        droppingFilterImage = findViewById(R.id.dropingFilterImageView);
        ImageView backwardImageView = findViewById(R.id.backwardImageView);
        ImageButton nextButton = findViewById(R.id.nextButton);
        ImageButton prevButton = findViewById(R.id.prevButton);
        ImageView backImageView = findViewById(R.id.backImageView);
        busErrorImage = findViewById(R.id.buserrorImageView);
        networkErrorImage = findViewById(R.id.networkerrorImageView);
        busListView = findViewById(R.id.busListView);
        busErrorLayout = findViewById(R.id.busLayout);
        networkLayout = findViewById(R.id.networkLayout);
        errorLayout = findViewById(R.id.errorLinearLayout);
        filterFab = findViewById(R.id.filterfab);
        drawerLayout = findViewById(R.id.drawer_layout);

        busErrorSubTitle = findViewById(R.id.bussubTitle);
        networkErrorSubTitle = findViewById(R.id.networkerrorsubTitle);
        // The divider footer is added with no data and marked not selectable, so tapping it does
        // nothing.
        busListView.addFooterView(getLayoutInflater()
                .inflate(R.layout.horizontal_divider_listview, busListView, false), null, false);


        // These values must be read before loadSearchData runs. setJourneyDate reuses this same
        // Calendar and moves it to the journey date, so after that call calendar no longer holds
        // today.
        calendar = Calendar.getInstance();
        currentYear = ""+calendar.get(Calendar.YEAR);
        currentMonth = ""+(calendar.get(Calendar.MONTH) + 1);
        currentDay = ""+calendar.get(Calendar.DATE);
        currentHour = ""+calendar.get(Calendar.HOUR_OF_DAY);
        currentMinute = ""+calendar.get(Calendar.MINUTE);
        currentSecond = ""+calendar.get(Calendar.SECOND);
        // No padding is applied here, so five past nine with three seconds comes out as 9:5:3.
        currentTime = currentHour+":"+currentMinute+":"+currentSecond;

        // Padding keeps month and day two digits wide, for example month 3 becomes "03". The
        // previous-day check parses them back to int, so the padding does not change its
        // comparisons.
        if(currentMonth.length() < 2){
            currentMonth = "0"+currentMonth;
        }
        if(currentDay.length() < 2){
            currentDay = "0"+currentDay;
        }


        commonUtils.hideKeyboard(ABSearchBusActivity.this);

        // Starts with an empty list; setServices or applyFilters later gives it the services to
        // show.
        busAdapter = new ServiceListAdapter(getApplicationContext(),this,R.layout.row_citylist,new ArrayList<ABServiceDetails>());

        busListView.setAdapter(busAdapter);

        // The search screen's data arrives under the "searchInfo" extra. Without that bundle,
        // searchData and serviceRequest stay null.
        searchBundle = getIntent().getBundleExtra("searchInfo");
        loadSearchData(searchBundle);


        // Ties the filter button to the list's scrolling through filterListener.
        filterFab.attachToListView(busListView, filterListener);

        // Created after loadSearchData, so it starts with the bundle's boarding points when those
        // were passed and with the empty list otherwise. Opening either picker later swaps its
        // data through setData.
        pointAdapter = new FilterListAdapter(ABSearchBusActivity.this, R.layout.row_citylist, boardingPoints,activeFilters);
        cityListView.setAdapter(pointAdapter);

        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerClosed(View drawerView) {

                // The options menu is rebuilt each time the drawer finishes opening or closing.
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {

                supportInvalidateOptionsMenu();

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);


                // Shows a bus-type option only when the server's bus-type list has a matching
                // name, and tags that layout with its FilterModel. The click handlers later read
                // this tag to know which filter to toggle. Before a reply, after a failure or
                // with a reply without the list, there is no option to show.
                for(int i = 0;busTypeFilters != null && i<busTypeFilters.size();i++){
                    if(busTypeFilters.get(i).getFilterName().equalsIgnoreCase(getString(R.string.ac))){
                        acLayout.setVisibility(View.VISIBLE);
                        acLayout.setTag(busTypeFilters.get(i));
                    }
                    if(busTypeFilters.get(i).getFilterName().equalsIgnoreCase(getString(R.string.nonac))){
                        nonAcLayout.setVisibility(View.VISIBLE);
                        nonAcLayout.setTag(busTypeFilters.get(i));
                    }
                    if(busTypeFilters.get(i).getFilterName().equalsIgnoreCase(getString(R.string.sleeper))){
                        sleeperLayout.setVisibility(View.VISIBLE);
                        sleeperLayout.setTag(busTypeFilters.get(i));
                    }
                    if(busTypeFilters.get(i).getFilterName().equalsIgnoreCase(getString(R.string.nonsleeper))){
                        nonSleeperLayout.setVisibility(View.VISIBLE);
                        nonSleeperLayout.setTag(busTypeFilters.get(i));
                    }
                }

                // The AC, non-AC and sleeper labels are recoloured from their in-memory flags on
                // every slide step, so a toggle's colour survives closing and reopening the
                // drawer.
                if(acFilterApplied){
                    acText.setTextColor(getResources().getColor(R.color.errortext_color));
                }else{
                    acText.setTextColor(getResources().getColor(R.color.text_color));
                }
                if(nonAcFilterApplied){
                    nonAcText.setTextColor(getResources().getColor(R.color.errortext_color));
                }else{
                    nonAcText.setTextColor(getResources().getColor(R.color.text_color));
                }
                if(sleeperFilterApplied){
                    sleeperText.setTextColor(getResources().getColor(R.color.errortext_color));
                }else{
                    sleeperText.setTextColor(getResources().getColor(R.color.text_color));
                }


                // Point filters also tint their icon: the error colour when applied and the
                // divider colour otherwise.
                if(boardingFilterApplied){
                    boardingPointText.setTextColor(getResources().getColor(R.color.errortext_color));
                    boardingFilterImage.setColorFilter(getResources().getColor(R.color.errortext_color), PorterDuff.Mode.MULTIPLY);
                }else{
                    boardingPointText.setTextColor(getResources().getColor(R.color.text_color));
                    boardingFilterImage.setColorFilter(getResources().getColor(R.color.divider_view_color), PorterDuff.Mode.MULTIPLY);
                }

                if(droppingFilterApplied){
                    droppingPointText.setTextColor(getResources().getColor(R.color.errortext_color));
                    droppingFilterImage.setColorFilter(getResources().getColor(R.color.errortext_color), PorterDuff.Mode.MULTIPLY);
                }else{
                    droppingPointText.setTextColor(getResources().getColor(R.color.text_color));
                    droppingFilterImage.setColorFilter(getResources().getColor(R.color.divider_view_color), PorterDuff.Mode.MULTIPLY);
                }


                // Visibility follows the tag. The tag is set by the loop above and never cleared
                // in this class, so an option that was shown once stays shown.
                if(nonAcLayout.getTag() == null){
                    nonAcLayout.setVisibility(View.GONE);
                }else{
                    nonAcLayout.setVisibility(View.VISIBLE);
                }

                if(sleeperLayout.getTag() == null){
                    sleeperLayout.setVisibility(View.GONE);
                }else{
                    sleeperLayout.setVisibility(View.VISIBLE);
                }

                if(acLayout.getTag() == null){
                    acLayout.setVisibility(View.GONE);

                }else{
                    acLayout.setVisibility(View.VISIBLE);

                }

                // The page content slides left by the drawer's visible width. For example, a 300
                // px drawer at offset 0.5 moves it 150 px.
                float moveFactor = (drawerView.getWidth() * slideOffset);
                coordinatorLayout.setTranslationX(-moveFactor);
                // Keeps the drawer drawn above the shifted content while it slides.
                drawerLayout.bringChildToFront(drawerView);
                drawerLayout.requestLayout();
            }
        };
        drawerLayout.setDrawerListener(actionBarDrawerToggle);



        // Every tappable view reports to this activity's onClick, which switches on the view id.
        backImageView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);


        priceLayout.setOnClickListener(this);
        seatLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);

        dateText.setOnClickListener(this);
        filterFab.setOnClickListener(this);

        //filterLayouts

        nonAcLayout.setOnClickListener(this);
        acLayout.setOnClickListener(this);
        nonSleeperLayout.setOnClickListener(this);
        sleeperLayout.setOnClickListener(this);
        boardingPointLayout.setOnClickListener(this);
        droppingPointLayout.setOnClickListener(this);
        backwardImageView.setOnClickListener(this);

        doneButton.setOnClickListener(this);
        applyLayout.setOnClickListener(this);
        resetLayout.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);

    }

    /**
     * Builds the request from the search data, then uses the list passed in the bundle when it is
     * non-empty, or else asks the server. A missing bundle leaves the screen empty. Any exception
     * here is only printed.
     */
    private void loadSearchData(Bundle searchBundle) {
        try {
            if (searchBundle != null) {
                // The bundle must hold the search under "Search". The "ServiceList" entry may be
                // absent, and that leads to a server request below.
                searchData = (ABSearchData) searchBundle.getSerializable("Search");
                serviceListResponse = (ABServiceListResponse) searchBundle.getSerializable("ServiceList");
                // The request fields come straight from searchData; a later date change reuses
                // the request.
                serviceRequest = new ABServiceRequest();
                serviceRequest.setSourceid(searchData.getSourceid());
                serviceRequest.setDestinationid(searchData.getDestinationid());
                serviceRequest.setJdate(searchData.getJdate());
                // prd and filters are sent with the same fixed values on every request from this
                // screen.
                serviceRequest.setPrd("ANDR");
                serviceRequest.setFilters("1");
                // Shows the journey date and the route title before any list is loaded.
                setJourneyDate(serviceRequest.getJdate());
                if (serviceListResponse != null && serviceListResponse.getServiceDetailsList().size() != 0) {

                    // On this path the bus-type, boarding and dropping lists are taken from the
                    // bundle.
                    busTypeFilters = (ArrayList<FilterModel>) serviceListResponse.getBusTypeList();
                    boardingPoints = (ArrayList<FilterModel>) serviceListResponse.getBordingPointList();
                    droppingPoints = (ArrayList<FilterModel>) serviceListResponse.getDroppingPointList();
                    setServices((ArrayList<ABServiceDetails>) serviceListResponse.getServiceDetailsList());

                } else {
                    // onSuccess or onFailure hides the progress dialog again.
                    if (commonUtils.isNetworkAvailable()) {
                        showProgressDialog();
                        ApiClient.getInstance(ABSearchBusActivity.this).getServiceList(serviceRequest, ABSearchBusActivity.this);
                    } else {
                        // Offline with no usable list from the bundle: the filter button is hidden
                        // and the no-connection message is shown, and nothing retries on its own.
                        filterFab.setVisibility(View.GONE);
                        showNetworkError(getString(R.string.no_internet_connection));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void setJourneyDate(String jdate) {
        // Set before parsing, so dateValid is true after this call even when the date cannot be
        // parsed.
        dateValid = true;
        SimpleDateFormat jdateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Moves the shared calendar to the journey date. An unparsable jdate throws here,
            // leaves the date text unchanged and goes on to the title.
            calendar.setTime(jdateFormat.parse(jdate));
            // The date is formatted with a short month name and parsed back only to get a Date for
            // the weekday. Both formats use the device's default locale, so the month and weekday
            // names follow it.
            SimpleDateFormat monthNameFormat = new SimpleDateFormat("yyyy-MMM-dd");
            Date date = monthNameFormat.parse(monthNameFormat.format(calendar.getTime()));

            String monthNameDate = monthNameFormat.format(calendar.getTime());

            SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE");
            String weekday = weekdayFormat.format(date);
            // Splitting the year, month name and day on "-" gives the three parts, which are shown
            // as weekday, day month, year.
            String[] dateParts = monthNameDate.split("-");
            dateText.setText(weekday + ", " + dateParts[2] + " " + dateParts[1] + ", " + dateParts[0]);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The title is rebuilt from searchData on every call, whether or not the date parsed.
        String title = searchData.getSourcename() + " to " + searchData.getDestinationname();
        titleText.setText(commonUtils.getRegularSpannable(commonUtils.toTitleCase(title)));
    }

    /**
     * Hides every error panel and shows the list; used whenever a non-empty list is displayed.
     */
    private void showBusList(){
        networkLayout.setVisibility(View.GONE);
        busErrorLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        busListView.setVisibility(View.VISIBLE);
    }

    /**
     * The network and bus error panels share errorLayout, and only one of them is visible at a
     * time.
     */
    private void showNetworkError(String message){
        errorLayout.setVisibility(View.VISIBLE);
        networkLayout.setVisibility(View.VISIBLE);
        networkErrorSubTitle.setText(message);
        busErrorLayout.setVisibility(View.GONE);
        busListView.setVisibility(View.GONE);
        networkErrorImage.setImageDrawable(getResources().getDrawable(R.drawable.error_network));
    }
    /**
     * Used for an empty result, a reply that is not a success, or filters that match nothing.
     */
    private void showBusError(String message){
        errorLayout.setVisibility(View.VISIBLE);
        busErrorSubTitle.setText(message);
        networkLayout.setVisibility(View.GONE);
        busErrorLayout.setVisibility(View.VISIBLE);
        busListView.setVisibility(View.GONE);
        busErrorImage.setImageDrawable(getResources().getDrawable(R.drawable.error_buses));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 is the one used when the date text opens ABCalenderActivity. The
            // result code is not checked; only returned data is needed.
            case 1:
                if(data != null) {
                    clearFilters();
                    // The chosen date is read from AppHelper, not from the returned intent.
                    pickedDate = commonUtils.getJDate();
                    // The raw date is shown first, then setJourneyDate replaces it with the
                    // formatted text and sets dateValid, so refreshForDate always goes ahead on
                    // this path.
                    dateText.setText(pickedDate);
                    setJourneyDate(pickedDate);
                    refreshForDate(pickedDate);

                }
                break;
        }
    }

    private void refreshForDate(String date) {
        // dateValid is false only after a refused step back or the invalid-date message.
        if(dateValid){
            // searchData and the request both take the new date, so the next or previous button
            // steps from it. They keep that date even when the device is offline and no list is
            // fetched.
            searchData.setJdate(date);
            serviceRequest.setJdate(date);
            setJourneyDate(serviceRequest.getJdate());
            dateChanged = true;
            // The reply lands in onSuccess or onFailure, which replaces the list and resets the
            // filter state.
            if (commonUtils.isNetworkAvailable()) {
                showProgressDialog();
                ApiClient.getInstance(ABSearchBusActivity.this).getServiceList(serviceRequest, ABSearchBusActivity.this);
            } else {
                showNetworkError(getString(R.string.no_internet_connection));
            }
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.backImageView:

                // Gravity.RIGHT is the side the filter drawer is on. When the drawer is
                // open, back closes it instead of leaving the screen.
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                }else{
                    finish();
                }

                break;

            // Stepping forward has no upper limit, so dateValid is forced true and the next day is
            // always requested. Filters are cleared first so stored rows for the old list do not
            // carry over.
            case R.id.nextButton:
                filterReset = true;
                clearFilters();
                try {
                    String currentDate = searchData.getJdate();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // A jdate that is not in yyyy-MM-dd form shows the parser's message in a
                    // toast, and no request is made.
                    Date journeyDate = dateFormat.parse(currentDate);
                    Date nextDate = DateUtils.addDays(journeyDate, 1);
                    String nextJdate = dateFormat.format(nextDate);
                    dateValid = true;
                    refreshForDate(nextJdate);
                } catch (ParseException e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }

                break;

            // Stepping back must not go before today. Filters are cleared before the check, so a
            // refused step still deletes the stored rows and resets the flags, while the list on
            // screen stays as it was.
            case R.id.prevButton:
                filterReset = true;
                clearFilters();
                try {
                    String currentDate = searchData.getJdate();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date journeyDate = dateFormat.parse(currentDate);
                    Date prevDate = DateUtils.addDays(journeyDate, -1);
                    String prevJdate = dateFormat.format(prevDate);

                    // prevJdate splits into year, month and day strings, which are compared as
                    // numbers with today's values from onCreate.
                    String[] dateParts = prevJdate.split("-");

                    // First test: any day in a year later than today's year is accepted.
                    if (Integer.parseInt(dateParts[0]) > Integer.parseInt(currentYear)) {
                        dateValid = true;
                        refreshForDate(prevJdate);
                    } else {
                        dateValid = false;
                    }
                    if (!dateValid) {
                        // Second test: a later month in the same or a later year. For example, if
                        // today is day 10 of month 6, stepping back from day 1 of month 8 to day
                        // 31 of month 7 passes here.
                        if (Integer.parseInt(dateParts[1]) > Integer.parseInt(currentMonth) && Integer.parseInt(dateParts[0]) >= Integer.parseInt(currentYear)) {
                            dateValid = true;
                            refreshForDate(prevJdate);
                        } else {
                            dateValid = false;
                        }

                    }

                    if (!dateValid) {

                        // Third test: the day is not before today's day, in today's year and
                        // month. For example, if today is day 10 of month 6, going back to day 9
                        // of month 6 fails every test and shows the message.
                        if (Integer.parseInt(dateParts[2]) >= Integer.parseInt(currentDay) &&
                                (Integer.parseInt(dateParts[0]) >= Integer.parseInt(currentYear) && Integer.parseInt(dateParts[1]) >= Integer.parseInt(currentMonth))) {
                            dateValid = true;
                            refreshForDate(prevJdate);
                        } else {
                            dateValid = false;
                        }
                    }

                    // Every test refused the step, so no request is made and the snackbar is
                    // shown.
                    if (!dateValid) {
                        showInvalidDateMessage();
                    }

                } catch (ParseException e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;

            // Opens the calendar screen with request code 1, which onActivityResult listens for.
            case R.id.dateTextView:
                Intent intent = new Intent(ABSearchBusActivity.this, ABCalenderActivity.class);
                startActivityForResult(intent, 1);
                break;

            case R.id.timeLayout:
                // Sorts the list on screen (all services, or the filtered ones) in place. The
                // comparator reads timeSortOrder before it is flipped. So an empty or "desc" value
                // sorts ascending, and the value stored after the tap names the order just
                // applied. The asc or desc icon shows that order.
                try {
                    if (busAdapter.getServiceList() != null && busAdapter.getServiceList().size() > 0) {
                        Collections.sort(busAdapter.getServiceList(), timeComparator);
                        sortLabel = getString(R.string.time);
                        busAdapter.notifyDataSetChanged();
                        if (timeSortOrder == null || timeSortOrder.equalsIgnoreCase("") || timeSortOrder.equalsIgnoreCase("desc")) {
                            timeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_asc, 0);
                            seatButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            priceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            timeButton.setTextColor(getResources().getColor(R.color.errortext_color));
                            seatButton.setTextColor(getResources().getColor(R.color.text_color));
                            priceButton.setTextColor(getResources().getColor(R.color.text_color));
                            timeSortOrder = "asc";
                        } else {
                            timeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_desc, 0);
                            seatButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            priceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            timeButton.setTextColor(getResources().getColor(R.color.errortext_color));
                            seatButton.setTextColor(getResources().getColor(R.color.text_color));
                            priceButton.setTextColor(getResources().getColor(R.color.text_color));
                            timeSortOrder = "desc";
                        }
                    }

                } catch (Exception ex) {
                }
                break;

            // Same toggle as the time case, using seatSortOrder and seatComparator. A seat count
            // that is not a whole number makes the sort throw, and the empty catch then leaves the
            // icons and stored order unchanged.
            case R.id.seatLayout:
                try {
                    if (busAdapter.getServiceList() != null && busAdapter.getServiceList().size() > 0) {
                        Collections.sort(busAdapter.getServiceList(), seatComparator);
                        sortLabel = getString(R.string.seat);
                        busAdapter.notifyDataSetChanged();
                        if (seatSortOrder == null || seatSortOrder.equalsIgnoreCase("") || seatSortOrder.equalsIgnoreCase("desc")) {
                            seatButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_asc, 0);
                            timeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            priceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            seatButton.setTextColor(getResources().getColor(R.color.errortext_color));
                            timeButton.setTextColor(getResources().getColor(R.color.text_color));
                            priceButton.setTextColor(getResources().getColor(R.color.text_color));
                            seatSortOrder = "asc";
                        } else {
                            seatButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_desc, 0);
                            timeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            priceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            seatButton.setTextColor(getResources().getColor(R.color.errortext_color));
                            timeButton.setTextColor(getResources().getColor(R.color.text_color));
                            priceButton.setTextColor(getResources().getColor(R.color.text_color));
                            seatSortOrder = "desc";
                        }
                    }

                } catch (Exception e) {

                }
                break;

            // Same toggle as the time case, using priceSortOrder and fareComparator.
            case R.id.priceLayout:
                try {

                    if (busAdapter.getServiceList() != null && busAdapter.getServiceList().size() > 0) {
                        Collections.sort(busAdapter.getServiceList(), fareComparator);
                        sortLabel = getString(R.string.price);
                        busAdapter.notifyDataSetChanged();
                        if (priceSortOrder == null || priceSortOrder.equalsIgnoreCase("") || priceSortOrder.equalsIgnoreCase("desc")) {
                            priceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_asc, 0);
                            timeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            seatButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            priceButton.setTextColor(getResources().getColor(R.color.errortext_color));
                            timeButton.setTextColor(getResources().getColor(R.color.text_color));
                            seatButton.setTextColor(getResources().getColor(R.color.text_color));
                            priceSortOrder = "asc";
                        } else {
                            priceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_desc, 0);
                            timeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            seatButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            priceButton.setTextColor(getResources().getColor(R.color.errortext_color));
                            timeButton.setTextColor(getResources().getColor(R.color.text_color));
                            seatButton.setTextColor(getResources().getColor(R.color.text_color));
                            priceSortOrder = "desc";
                        }
                    }

                } catch (Exception ex) {

                }
                break;

            // Toggles the filter drawer. Opening it always shows the filter panel, not a point
            // picker that was left open earlier.
            case R.id.filterfab:

                if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    drawerLayout.openDrawer(Gravity.RIGHT);
                    cityLayout.setVisibility(View.GONE);
                    filterLayout.setVisibility(View.VISIBLE);
                    popularCityText.setVisibility(View.GONE);
                }

                break;

            // A bus-type tap toggles a stored row: if a row with this type, name and id exists it
            // is deleted, otherwise one is saved. For example, a first tap saves a row and colours
            // the label, and a second tap deletes it and restores the colour. Nothing is filtered
            // until apply.
            case R.id.nonsleeperLayout:
                commonUtils.hideKeyboard(ABSearchBusActivity.this);
                filterType = getResources().getString(R.string.bustype);
                filterList = new ArrayList<>();

                // The tag comes from onDrawerSlide, so an option can only be toggled after the
                // drawer has slid at least once with bus types loaded.
                selectedFilter = (FilterModel) nonSleeperLayout.getTag();
                if (selectedFilter != null) {
                    filterList = (ArrayList<ABSearchFilter>) ABSearchFilter.find(ABSearchFilter.class, "filter_type=? and filter_name =? and filter_id=?", filterType, selectedFilter.getFilterName(), selectedFilter.getFilterID());

                    if (filterList != null && filterList.size() > 0) {

                        // Every matching row is deleted, so duplicate rows for one option are all
                        // removed by a single tap.
                        for (int i = 0; i < filterList.size(); i++) {

                            if (filterList.get(i).getFilterID().equalsIgnoreCase(String.valueOf(selectedFilter.getFilterID()))) {
                                currentFilter = filterList.get(i);
                                currentFilter.delete();
                            }
                        }
                        // Non-sleeper has no applied flag, so its state is recorded only by this
                        // label colour and the stored row.
                        nonSleeperText.setTextColor(getResources().getColor(R.color.text_color));
                    }else {

                        currentFilter = new ABSearchFilter();
                        currentFilter.setFilterID(selectedFilter.getFilterID());
                        currentFilter.setFilterStatus("true");
                        currentFilter.setFilterType(filterType);
                        currentFilter.setFilterName(selectedFilter.getFilterName());
                        currentFilter.save();
                        nonSleeperText.setTextColor(getResources().getColor(R.color.errortext_color));
                    }
                }

                break;

            // Same toggle as non-sleeper, and it also keeps sleeperFilterApplied in step so
            // onDrawerSlide can recolour the label.
            case R.id.sleeperLayout:
                commonUtils.hideKeyboard(ABSearchBusActivity.this);
                filterType = getResources().getString(R.string.bustype);
                filterList = new ArrayList<>();

                selectedFilter = (FilterModel) sleeperLayout.getTag();
                if (selectedFilter != null) {
                    filterList = (ArrayList<ABSearchFilter>) ABSearchFilter.find(ABSearchFilter.class, "filter_type=? and filter_name =? and filter_id=?", filterType, selectedFilter.getFilterName(), selectedFilter.getFilterID());
                    if (filterList != null && filterList.size() > 0) {

                        for (int i = 0; i < filterList.size(); i++) {


                            if (filterList.get(i).getFilterID().equalsIgnoreCase(String.valueOf(selectedFilter.getFilterID()))) {
                                currentFilter = filterList.get(i);
                                currentFilter.delete();
                            }
                        }
                        sleeperText.setTextColor(getResources().getColor(R.color.text_color));
                        sleeperFilterApplied = false;
                    } else {
                        currentFilter = new ABSearchFilter();
                        currentFilter.setFilterID(selectedFilter.getFilterID());
                        currentFilter.setFilterStatus("true");
                        currentFilter.setFilterType(filterType);
                        currentFilter.setFilterName(selectedFilter.getFilterName());
                        currentFilter.save();
                        sleeperText.setTextColor(getResources().getColor(R.color.errortext_color));
                        sleeperFilterApplied = true;
                    }
                }

                break;

            // Closes the point picker and marks the boarding or dropping filter as applied when
            // any stored row of the type the picker was opened for exists. If filterType holds the
            // bus-type value from a bus-type tap, neither branch runs.
            case R.id.doneButton:

                commonUtils.hideKeyboard(ABSearchBusActivity.this);
                filterList = new ArrayList<>();
                filterList = (ArrayList<ABSearchFilter>) ABSearchFilter.find(ABSearchFilter.class, "filter_type=?", filterType);
                if (filterType.equalsIgnoreCase(getString(R.string.boardingpoint))) {

                    if (filterList != null && filterList.size() > 0) {
                        boardingFilterApplied = true;
                        boardingPointText.setTextColor(getResources().getColor(R.color.errortext_color));
                        boardingFilterImage.setColorFilter(getResources().getColor(R.color.errortext_color), PorterDuff.Mode.MULTIPLY);
                    } else {
                        boardingFilterApplied = false;
                        boardingPointText.setTextColor(getResources().getColor(R.color.text_color));
                        boardingFilterImage.setColorFilter(getResources().getColor(R.color.divider_view_color), PorterDuff.Mode.MULTIPLY);

                    }

                }
                else if (filterType.equalsIgnoreCase(getString(R.string.dropingpoint))) {

                    if (filterList != null && filterList.size() > 0) {
                        droppingFilterApplied = true;
                        droppingPointText.setTextColor(getResources().getColor(R.color.errortext_color));
                        droppingFilterImage.setColorFilter(getResources().getColor(R.color.errortext_color), PorterDuff.Mode.MULTIPLY);
                    } else {
                        droppingFilterApplied = false;
                        droppingPointText.setTextColor(getResources().getColor(R.color.text_color));
                        droppingFilterImage.setColorFilter(getResources().getColor(R.color.divider_view_color), PorterDuff.Mode.MULTIPLY);

                    }

                }

                // Redraws the labels and icons whose colours may have changed above.
                boardingPointText.invalidate();
                droppingPointText.invalidate();

                boardingFilterImage.invalidate();
                droppingFilterImage.invalidate();

                cityLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.VISIBLE);
                popularCityText.setVisibility(View.GONE);

                break;

            // Returns to the filter panel without touching the stored rows or the flags.
            case R.id.backwardImageView:
                cityLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.VISIBLE);
                popularCityText.setVisibility(View.GONE);
                break;

            // Apply filters the list from the stored rows, shows the selected filter icon when at
            // least one row exists, and closes the drawer. With no rows, applyFilters changes
            // nothing, and only the icon and filtersApplied are reset.
            case R.id.applyLayout:
                commonUtils.hideKeyboard(ABSearchBusActivity.this);
                cityLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.VISIBLE);
                popularCityText.setVisibility(View.GONE);
                doneButton.setVisibility(View.GONE);
                applyFilters();

                int filterCount = activeFilters.size();

                if (filterCount > 0) {
                    filterFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_filterselected));
                    filtersApplied = true;
                } else {
                    filtersApplied = false;
                    filterFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter));
                }
                drawerLayout.closeDrawer(Gravity.RIGHT);

                break;
            // Reset deletes the stored filter rows and reloads the full list through setServices,
            // which clears the in-memory flags and colours.
            case R.id.resetLayout:
                commonUtils.hideKeyboard(ABSearchBusActivity.this);
                drawerLayout.closeDrawer(Gravity.RIGHT);
                clearFilters();
                setServices(allServices);
                break;

            // Same steps as applyLayout.
            case R.id.applyButton:
                commonUtils.hideKeyboard(ABSearchBusActivity.this);
                cityLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.VISIBLE);
                popularCityText.setVisibility(View.GONE);
                doneButton.setVisibility(View.GONE);
                applyFilters();

                int filterCounter = activeFilters.size();

                if (filterCounter > 0) {
                    filterFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_filterselected));
                    filtersApplied = true;
                } else {
                    filtersApplied = false;
                    filterFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter));
                }
                drawerLayout.closeDrawer(Gravity.RIGHT);
                break;
            // Same steps as resetLayout: setServices runs resetFilterState again and shows the
            // full list with its count.
            case R.id.resetButton:
                commonUtils.hideKeyboard(ABSearchBusActivity.this);
                drawerLayout.closeDrawer(Gravity.RIGHT);
                clearFilters();
                setServices(allServices);


                break;
            // Same toggle as sleeper, keeping acFilterApplied in step.
            case R.id.acLayout:
                commonUtils.hideKeyboard(ABSearchBusActivity.this);
                filterType = getResources().getString(R.string.bustype);
                filterList = new ArrayList<>();

                selectedFilter = (FilterModel) acLayout.getTag();
                if(selectedFilter != null) {
                    filterList = (ArrayList<ABSearchFilter>) ABSearchFilter.find(ABSearchFilter.class, "filter_type=? and filter_name =? and filter_id=?", filterType, selectedFilter.getFilterName(), selectedFilter.getFilterID());
                    if (filterList != null && filterList.size() > 0) {

                        for (int i = 0; i < filterList.size(); i++) {

                            if (filterList.get(i).getFilterID().equalsIgnoreCase(String.valueOf(selectedFilter.getFilterID()))) {
                                currentFilter = filterList.get(i);
                                currentFilter.delete();
                            }
                        }
                        acFilterApplied = false;
                        acText.setTextColor(getResources().getColor(R.color.text_color));
                    }else{
                        currentFilter = new ABSearchFilter();
                        currentFilter.setFilterID(selectedFilter.getFilterID());
                        currentFilter.setFilterStatus("true");
                        currentFilter.setFilterType(filterType);
                        currentFilter.setFilterName(selectedFilter.getFilterName());
                        currentFilter.save();
                        acText.setTextColor(getResources().getColor(R.color.errortext_color));
                        acFilterApplied = true;
                    }
                }
                break;

            // Same toggle as AC, keeping nonAcFilterApplied in step.
            case R.id.nonacLayout:
                commonUtils.hideKeyboard(ABSearchBusActivity.this);
                filterType = getResources().getString(R.string.bustype);
                filterList = new ArrayList<>();

                selectedFilter = (FilterModel) nonAcLayout.getTag();
                if(selectedFilter != null) {

                    filterList = (ArrayList<ABSearchFilter>) ABSearchFilter.find(ABSearchFilter.class, "filter_type=? and filter_name =? and filter_id=?", filterType, selectedFilter.getFilterName(), selectedFilter.getFilterID());
                    if (filterList != null && filterList.size() > 0) {

                        for (int i = 0; i < filterList.size(); i++) {

                            if (filterList.get(i).getFilterID().equalsIgnoreCase(String.valueOf(selectedFilter.getFilterID()))) {
                                currentFilter = filterList.get(i);
                                currentFilter.delete();
                            }
                        }
                        nonAcText.setTextColor(getResources().getColor(R.color.text_color));
                        nonAcFilterApplied = false;
                    }else{
                        currentFilter = new ABSearchFilter();
                        currentFilter.setFilterID(selectedFilter.getFilterID());
                        currentFilter.setFilterStatus("true");
                        currentFilter.setFilterType(filterType);
                        currentFilter.setFilterName(selectedFilter.getFilterName());
                        currentFilter.save();
                        nonAcText.setTextColor(getResources().getColor(R.color.errortext_color));
                        nonAcFilterApplied = true;
                    }
                }
                break;

            // Opens the boarding point picker in place of the filter panel and sets filterType so
            // the done button knows which flag to update.
            case R.id.boardingpointLayout:
                commonUtils.hideKeyboard(ABSearchBusActivity.this);
                doneButton.setVisibility(View.VISIBLE);
                cityLayout.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                popularCityText.setVisibility(View.GONE);
                filterType = getResources().getString(R.string.boardingpoint);
                searchCityEditText.setHint(filterType);

                // All stored rows, of any type, go to the adapter together with the boarding point
                // list.
                allFilters = (ArrayList<ABSearchFilter>) ABSearchFilter.listAll(ABSearchFilter.class);
                pointAdapter.setData(boardingPoints, allFilters);
                pointAdapter.notifyDataSetChanged();

                break;

            // Same as the boarding picker, with the dropping point list and the dropping type.
            case R.id.dropingpointLayout:
                commonUtils.hideKeyboard(ABSearchBusActivity.this);
                doneButton.setVisibility(View.VISIBLE);
                filterType = getResources().getString(R.string.dropingpoint);
                searchCityEditText.setHint(filterType);
                cityLayout.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                popularCityText.setVisibility(View.GONE);
                allFilters = (ArrayList<ABSearchFilter>) ABSearchFilter.listAll(ABSearchFilter.class);
                pointAdapter.setData(droppingPoints, allFilters);
                pointAdapter.notifyDataSetChanged();
                break;

        }
    }

    /**
     * Builds the shown list from allServices and the stored rows. Within one filter type, rows are
     * joined by OR, because a service is added for each row it matches; across types, lists are
     * joined by AND through intersect. For example, with services A, B and C, if dropping matches
     * A and B, boarding matches B and C and bus type matches B, only B is shown.
     */
    private void applyFilters(){
        filteredServices = new ArrayList<>();
        uniqueServices = new ArrayList<>();
        busTypeMatches = new ArrayList<>();
        ArrayList<ABServiceDetails> boardingFilteredList = new ArrayList<>();
        ArrayList<ABServiceDetails> droppingFilteredList = new ArrayList<>();
        // activeFilters is replaced with a new list here. The adapter built in onCreate still
        // holds the old list, and pointAdapter.setData supplies the current rows when the picker
        // opens.
        activeFilters = new ArrayList<>();
        try {

            // Rows are read fresh from storage, so toggles made since the last apply take effect
            // here.
            activeFilters = (ArrayList<ABSearchFilter>) ABSearchFilter.listAll(ABSearchFilter.class);

            // With no rows, nothing below runs: the flags keep their values and the list on screen
            // stays as it was.
            if(activeFilters.size() != 0) {
                filtersApplied = true;
                // Each type's flag is recomputed from whether any row of that type exists, and
                // those flags decide which lists are combined below.
                filterList = (ArrayList<ABSearchFilter>) ABSearchFilter.find(ABSearchFilter.class, "filter_type=?", getString(R.string.dropingpoint));

                if (filterList.size() > 0) {
                    droppingFilterApplied = true;
                } else {
                    droppingFilterApplied = false;
                }
                filterList = (ArrayList<ABSearchFilter>) ABSearchFilter.find(ABSearchFilter.class, "filter_type=?", getString(R.string.boardingpoint));

                if (filterList.size() > 0) {
                    boardingFilterApplied = true;
                } else {
                    boardingFilterApplied = false;
                }

                filterList = (ArrayList<ABSearchFilter>) ABSearchFilter.find(ABSearchFilter.class, "filter_type=?", getString(R.string.bustype));

                if (filterList.size() > 0) {
                    busTypeFilterApplied = true;
                } else {
                    busTypeFilterApplied = false;
                }

                // For each row and each service, the row's type decides which of the service's
                // fields is compared with the row's id.
                for (int i = 0; i < activeFilters.size(); i++) {
                    try {
                        if (activeFilters.get(i) != null) {
                            for (int j = 0; j < allServices.size(); j++) {
                                if (activeFilters.get(i).getFilterType() != null) {
                                    if (activeFilters.get(i).getFilterType().equalsIgnoreCase(getResources().getString(R.string.boardingpoint))) {
                                        // A service is added once for every boarding point whose
                                        // map id equals the row's id, so repeats are possible;
                                        // they are removed further down.
                                        for (int m = 0; m < allServices.get(j).getBoardingInfoList().size(); m++) {
                                            if (allServices.get(j).getBoardingInfoList().get(m).getMapID().equalsIgnoreCase(activeFilters.get(i).getFilterID())) {
                                                boardingFilteredList.add(allServices.get(j));
                                            }
                                        }

                                    } else if (activeFilters.get(i).getFilterType().equalsIgnoreCase(getResources().getString(R.string.dropingpoint))) {

                                        for (int m = 0; m < allServices.get(j).getDroppingInfoList().size(); m++) {
                                            if (allServices.get(j).getDroppingInfoList().get(m).getMapID().equalsIgnoreCase(activeFilters.get(i).getFilterID())) {
                                                droppingFilteredList.add(allServices.get(j));
                                            }

                                        }

                                    } else if (activeFilters.get(i).getFilterType().equalsIgnoreCase(getResources().getString(R.string.bustype))) {
                                        // A service whose bus-type map id is null throws here.
                                        // That service is skipped and the loop goes on.
                                        try {
                                            if(allServices.get(j).getBusTypeMapID().equalsIgnoreCase(activeFilters.get(i).getFilterID())){
                                                busTypeMatches.add(allServices.get(j));
                                            }
                                        }catch (Exception ex){
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }


                    }catch (Exception e){
                        // Any other error ends the row loop early, and the lists built so far are
                        // still combined below.
                        commonUtils.trackEvent(ABSearchBusActivity.class.getSimpleName(),e.getMessage());
                        break;
                    }

                }
                // filteredServices was created empty at the top, so when dropping rows exist the
                // result starts as the dropping matches.
                if (droppingFilterApplied) {

                    if (filteredServices.size() > 0) {

                        filteredServices = intersect(filteredServices, droppingFilteredList);
                    } else {

                        filteredServices = droppingFilteredList;
                    }
                }

                // Boarding matches are intersected with the dropping result when both exist;
                // otherwise they become the result.
                if (boardingFilterApplied) {

                    if (droppingFilterApplied) {
                        filteredServices = intersect(filteredServices, boardingFilteredList);
                    } else {
                        filteredServices = boardingFilteredList;
                    }

                }

                // Bus-type matches are intersected with any point-filter result; with no point
                // filters they are the result on their own.
                if (busTypeFilterApplied){
                    if(droppingFilterApplied || boardingFilterApplied){
                        filteredServices = intersect(filteredServices,busTypeMatches);
                    }else{
                        filteredServices = busTypeMatches;
                    }
                }



                // Only a non-empty result replaces the adapter's list and the count text.
                if (filteredServices.size() > 0) {

                    showBusList();
                    busListView.setVisibility(View.VISIBLE);

                    // Repeats are dropped with contains, which relies on ABServiceDetails
                    // equality; first-seen order is kept.
                    for (ABServiceDetails service : filteredServices) {
                        if (!uniqueServices.contains(service)) {
                            uniqueServices.add(service);
                        }
                    }

                    // timeSortOrder is set from the desc string resource before sorting. The
                    // comparator sorts ascending when that value is empty or equals "desc"
                    // ignoring case.
                    timeSortOrder = getString(R.string.desc);
                    Collections.sort(uniqueServices, timeComparator);
                    sortLabel = getString(R.string.time);

                    // The count is of distinct services, so one service matched three times counts
                    // once.
                    servicesCountText.setText(uniqueServices.size() + " " + getResources().getString(R.string.servicesfound));
                    busAdapter.setServiceList(uniqueServices);
                    showBusList();
                    busListView.setVisibility(View.VISIBLE);

                } else if (filteredServices.size() == 0 && allServices.size() > 0) {
                    // When nothing matches but services exist, the no-match message replaces the
                    // list, and the stored rows stay for the user to change.
                    busListView.setVisibility(View.GONE);
                    showBusError(getString(R.string.search_records_found));
                }

            }

        }catch (Exception e){
            // Errors outside the row loop are only reported through trackEvent.
            commonUtils.trackEvent(ABSearchBusActivity.class.getSimpleName(),e.getMessage());
        }
    }

    /**
     * Keeps each element of arr1 that arr2 contains, in arr1's order and with arr1's repeats,
     * using equals. Each lookup scans arr2, so the cost grows with the product of the sizes. For
     * example, [A, B, B] and [B, C] give [B, B].
     */
    public <T> ArrayList<T> intersect(ArrayList<T> arr1, ArrayList<T> arr2) {

        ArrayList<T> list = new ArrayList<T>();

        for (T t : arr1) {
            if(arr2.contains(t)) {
                list.add(t);
            }
        }

        return list;

    }
    /**
     * Clears the in-memory flags, label colours, filter icon and filtered lists, but leaves the
     * stored rows and the adapter's list alone. clearFilters pairs it with deleting the rows, and
     * setServices calls it before showing a new list.
     */
    private void resetFilterState() {
        boardingFilterApplied = false;
        boardingPointText.setTextColor(getResources().getColor(R.color.text_color));
        boardingFilterImage.setColorFilter(getResources().getColor(R.color.divider_view_color), PorterDuff.Mode.MULTIPLY);
        droppingFilterApplied = false;
        droppingPointText.setTextColor(getResources().getColor(R.color.text_color));
        droppingFilterImage.setColorFilter(getResources().getColor(R.color.divider_view_color), PorterDuff.Mode.MULTIPLY);
        acFilterApplied = false;
        sleeperFilterApplied = false;
        nonAcFilterApplied = false;

        sleeperText.setTextColor(getResources().getColor(R.color.text_color));
        nonSleeperText.setTextColor(getResources().getColor(R.color.text_color));
        acText.setTextColor(getResources().getColor(R.color.text_color));
        nonAcText.setTextColor(getResources().getColor(R.color.text_color));

        filtersApplied = false;

        filterFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter));

        filteredServices = new ArrayList<>();
        uniqueServices = new ArrayList<>();

    }

    /**
     * Shows a long snackbar whose Cancel action dismisses it, and marks the date invalid so
     * refreshForDate will not run until setJourneyDate sets dateValid again.
     */
    private void showInvalidDateMessage(){
        snackbar = Snackbar.make(coordinatorLayout, "Invalid Date", Snackbar.LENGTH_LONG)
                .setAction("Cancel", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                });
        snackbar.setActionTextColor(Color.RED);
        // Changing background and message text colors
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.DKGRAY);
        // The message view is found by the support design library's snackbar_text id so its colour
        // can be changed.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);

        snackbar.show();
        dateValid = false;
    }



    /**
     * A reply whose status is "Success", compared without case, loads the list. Any other status,
     * a missing status or a null reply shows the bus error, locks the drawer closed and hides the
     * filter button. The progress dialog is hidden after every branch.
     */
    @Override
    public void onSuccess(ABServiceListResponse serviceListResponse) {

        if(serviceListResponse != null){

            if(serviceListResponse.getStatus() != null){

                if(serviceListResponse.getStatus().equalsIgnoreCase("Success")){

                    busListView.setVisibility(View.VISIBLE);
                    showBusList();

                    // Only a successful reply replaces the stored response.
                    this.serviceListResponse = serviceListResponse;

                    // Each point list and the bus-type list are replaced only when present, so a
                    // reply without one keeps the previous list.
                    if (serviceListResponse.getBordingPointList() != null) {
                        boardingPoints = (ArrayList<FilterModel>) serviceListResponse.getBordingPointList();
                    }
                    if (serviceListResponse.getDroppingPointList() != null) {
                        droppingPoints = (ArrayList<FilterModel>) serviceListResponse.getDroppingPointList();
                    }
                    if (serviceListResponse.getBusTypeList() != null) {
                        busTypeFilters = (ArrayList<FilterModel>) serviceListResponse.getBusTypeList();
                    }

                    try {

                        if (serviceListResponse.getServiceDetailsList() != null) {
                            // setServices resets the filter state and shows the new list, or shows
                            // the empty-list error.
                            setServices((ArrayList<ABServiceDetails>) serviceListResponse.getServiceDetailsList());

                        } else {
                            busListView.setVisibility(View.GONE);
                            showBusError(getString(R.string.no_services_found_title));
                            lockFilterDrawerClosed();
                            filterFab.setVisibility(View.GONE);

                        }
                    } catch (Exception ex) {

                        ex.printStackTrace();
                    }

                }else{
                    busListView.setVisibility(View.GONE);
                    // The server's own message is shown when it sends one; otherwise the default
                    // no-services text is shown.
                    if(serviceListResponse.getMessage() != null){
                        showBusError(serviceListResponse.getMessage());
                    }else {
                        showBusError(getString(R.string.no_services_found_title));
                    }
                    lockFilterDrawerClosed();
                    filterFab.setVisibility(View.GONE);

                }

            }else {
                busListView.setVisibility(View.GONE);
                showBusError(getString(R.string.no_services_found_title));
                lockFilterDrawerClosed();
                filterFab.setVisibility(View.GONE);

            }

        }else{
            busListView.setVisibility(View.GONE);
            showBusError(getString(R.string.no_services_found_title));
            lockFilterDrawerClosed();
            filterFab.setVisibility(View.GONE);

        }

        hideProgressDialog();

    }

    /**
     * The message is ignored: any failure shows the no-connection text and hides the list and the
     * filter button.
     */
    @Override
    public void onFailure(String message) {
        hideProgressDialog();
        busListView.setVisibility(View.GONE);
        filterFab.setVisibility(View.GONE);
        showNetworkError(getString(R.string.no_internet_connection));
    }


    /**
     * Compares start times as time of day only, parsed with "hh:mm aa" in the US locale. So "09:30
     * PM" sorts after "11:15 AM", and "12:30 AM" sorts before both. The order is ascending when
     * timeSortOrder is null, empty or "desc", and descending otherwise.
     */
    public final Comparator<ABServiceDetails> timeComparator = new Comparator<ABServiceDetails>() {

        public int compare(ABServiceDetails object1, ABServiceDetails object2) {
            return compareTimes(object1, object2);
        }

        // One formatter is kept per comparator and reused for every comparison in a sort.
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.US);

        public int compareTimes(ABServiceDetails object1, ABServiceDetails object2) {
            Date date1 = null, date2 = null;

            try {

                // When either start time is null, nothing is parsed and the comparison falls
                // through to the final -1.
                if(object1.getStartTime() != null && object2.getStartTime() != null) {
                    date1 = timeFormat.parse(object1.getStartTime());
                    date2 = timeFormat.parse(object2.getStartTime());
                }

                if (date1 != null && date2 != null) {
                    // The direction is read on every comparison, so it must stay fixed during a
                    // sort; the tap handlers flip it only after Collections.sort returns.
                    if (timeSortOrder == null || timeSortOrder.equalsIgnoreCase("") || timeSortOrder.equalsIgnoreCase("desc")) {
                        if (date1.getTime() > date2.getTime()) {
                            return 1;
                        } else if (date1.getTime() < date2.getTime()) {
                            return -1;
                        } else if (date1.getTime() == date2.getTime()) {
                            return 0;
                        }
                    } else {

                        if (date1.getTime() > date2.getTime()) {
                            return -1;
                        } else if (date1.getTime() < date2.getTime()) {
                            return 1;
                        } else if (date1.getTime() == date2.getTime()) {
                            return 0;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure is reported with the first service's agent name, travels group,
                // key, start time and journey date, and then the comparison returns -1.
                if(ABSearchBusActivity.this != null){

                    try {
                        String startTime = "";
                        if(object1.getStartTime() != null){
                            startTime = object1.getStartTime();
                        }
                        commonUtils.trackEvent(ABSearchBusActivity.class.getSimpleName(),object1.getTravelerAgentName() + "-" + object1.getTravelsGroup()+"-"+object1.getServiceKey()+"-"+startTime+"-"+object1.getJourneyDate());
                    }catch (Exception ex){

                    }
                }
            }

            // Reached when either time is missing or unparsable; -1 is returned whichever side
            // that is.
            return -1;
        }
    };

    /**
     * Sorts by fare, paise included. A null fare counts as 0. fare1 and fare2 are comparator
     * fields overwritten on every call.
     */
    public Comparator<ABServiceDetails> fareComparator = new Comparator<ABServiceDetails>() {
        double fare1, fare2;

        public int compare(ABServiceDetails object1, ABServiceDetails object2) {
            return compareFares(object1, object2);
        }

        public int compareFares(ABServiceDetails object1, ABServiceDetails object2) {

            if (object1.getFare() != null) {
                // For example, "1,250.00" is normalised to "1250" and "99.50" stays "99.50". A
                // fare with no digits becomes "" and parseDouble throws, which the price tap
                // handler swallows.
                fare1 = Double.parseDouble(normalizeFare(object1.getFare()));
            } else {
                fare1 = 0;
            }
            if (object2.getFare() != null) {
                fare2 = Double.parseDouble(normalizeFare(object2.getFare()));
            } else {
                fare2 = 0;
            }
            // Ascending unless priceSortOrder holds some other value such as "asc", the same rule
            // as for time.
            if (priceSortOrder == null || priceSortOrder.equalsIgnoreCase("") || priceSortOrder.equalsIgnoreCase("desc")) {
                if (fare1 > fare2)
                    return 1;
                else if (fare1 < fare2)
                    return -1;
                else if (fare1 == fare2)
                    return 0;
            } else {

                if (fare1 > fare2)
                    return -1;
                else if (fare1 < fare2)
                    return 1;
                else if (fare1 == fare2)
                    return 0;

            }
            return -1;
        }
    };

    /**
     * Sorts by available seats parsed as int, with null counted as 0. Ascending subtracts the
     * counts, so 12 and 30 give -18 and 12 comes first; descending reverses the subtraction.
     */
    public Comparator<ABServiceDetails> seatComparator = new Comparator<ABServiceDetails>() {

        // Both counts are set at the start of every comparison.
        int seats1, seats2 = 0;

        public int compare(ABServiceDetails object1, ABServiceDetails object2) {
            return compareSeats(object1, object2);
        }

        public int compareSeats(ABServiceDetails object1, ABServiceDetails object2) {

            if (object1.getAvailableSeats() != null) {
                // A count that is not a plain integer throws NumberFormatException out of the
                // sort.
                seats1 = Integer.parseInt(object1.getAvailableSeats());
            } else {
                seats1 = 0;
            }
            if (object2.getAvailableSeats() != null) {
                seats2 = Integer.parseInt(object2.getAvailableSeats());
            } else {
                seats2 = 0;
            }
            if (seatSortOrder == null || seatSortOrder.equalsIgnoreCase("") || seatSortOrder.equalsIgnoreCase("desc")) {
                return seats1 - seats2;
            } else {

                return seats2 - seats1;
            }
        }
    };

    /**
     * Locks the drawer view rightfragment_navigation_drawer closed so it cannot be swiped open;
     * callers hide the filter button alongside it.
     */
    private void lockFilterDrawerClosed() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, findViewById(R.id.rightfragment_navigation_drawer));
    }

    /**
     * Makes the given list the full list. It stores the list as allServices, clears the in-memory
     * filter state, and then shows the list with its count, or the no-services error for an empty
     * list. A null list gets only the reset.
     */
    private void setServices(ArrayList<ABServiceDetails> serviceDetailArrayList) {
        this.allServices = serviceDetailArrayList;
        resetFilterState();

        if(serviceDetailArrayList != null) {
            if (serviceDetailArrayList.size() > 0) {

                showBusList();
                busListView.setVisibility(View.VISIBLE);

                if (servicesCountText != null && this.allServices != null) {
                    filterFab.setVisibility(View.VISIBLE);

                    servicesCountText.setText(this.allServices.size() + " " + getResources().getString(R.string.servicesfound));

                    // The time button is marked ascending, but the list is handed over in the
                    // order it arrived and timeSortOrder is left unchanged.
                    timeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_asc, 0);
                    seatButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    priceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                    timeButton.setTextColor(getResources().getColor(R.color.errortext_color));
                    seatButton.setTextColor(getResources().getColor(R.color.text_color));
                    priceButton.setTextColor(getResources().getColor(R.color.text_color));


                    busAdapter.setServiceList(this.allServices);
                } else {
                    busListView.setVisibility(View.GONE);
                    showBusError(getString(R.string.no_services_found_title));
                    filterFab.setVisibility(View.GONE);
                    lockFilterDrawerClosed();
                }
            } else {
                // An empty list hides the filter button and locks the drawer, as a failed reply
                // does.
                busListView.setVisibility(View.GONE);
                showBusError(getString(R.string.no_services_found_title));
                filterFab.setVisibility(View.GONE);
                lockFilterDrawerClosed();
            }
        }

    }

    /**
     * Deletes every stored filter row and then resets the in-memory state; the list on screen is
     * not changed. If listing the rows throws, the delete is skipped but the reset still runs.
     */
    private void clearFilters(){
        List<ABSearchFilter> allTheFilters = null ;
        try {
            allTheFilters  = ABSearchFilter.listAll(ABSearchFilter.class);
        }catch (Exception ex){

        }
        if(allTheFilters != null){
            ABSearchFilter.deleteAll(ABSearchFilter.class);
        }

        resetFilterState();

    }

    /**
     * Removes a ".00" suffix and then every character but digits and the decimal point. For
     * example, "Rs 980.00" becomes "980", and "450.50" stays "450.50".
     */
    private String normalizeFare(String fare) {
        // replace drops every ".00" in the string, not only one at the end.
        if (fare.contains(".00")) {
            fare = fare.replace(".00", "");
        }
        // After the first step, only digits and dots are kept.
        Pattern pt = Pattern.compile("[^0-9.]");
        return pt.matcher(fare).replaceAll("");
    }
}
