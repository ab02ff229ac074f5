/*
 * Shows the outcome of a bus ticket payment. onCreate reads the payment bundle from the launching
 * intent and picks a starting panel: a failure panel with a reference number, or a request for the
 * booked tickets sent through ApiClient. The reply arrives in onSuccess or onFailure, which switch
 * among four panels (fetch, ticket details, failure, network) by setting their visibility. On
 * success, each ticket is shown, stored as an ABTrip with its TripPassengers rows, and reported
 * through AppHelper.trackTransaction. State set in onCreate, such as paymentResponse, searchData,
 * serviceDetails, serviceType and firstSeatFare, is read later by the callbacks, and openSearch,
 * the back key and the home button all lead back to ABMainActivity.
 */
package com.zensavel.mobile.operator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensavel.mobile.operator.connection.ApiClient;
import com.zensavel.mobile.operator.datamodel.ABPassengerInfo;
import com.zensavel.mobile.operator.datamodel.ABPaymentRequest;
import com.zensavel.mobile.operator.datamodel.ABPaymentResponse;
import com.zensavel.mobile.operator.datamodel.ABSearchData;
import com.zensavel.mobile.operator.datamodel.ABServiceDetails;
import com.zensavel.mobile.operator.datamodel.ABTrip;
import com.zensavel.mobile.operator.datamodel.GetTicket;
import com.zensavel.mobile.operator.datamodel.GetTicketRequest;
import com.zensavel.mobile.operator.datamodel.GetTicketResponse;
import com.zensavel.mobile.operator.datamodel.TripPassengers;
import com.zensavel.mobile.operator.utils.AppHelper;
import com.app.mayuriTravels.R;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Runs as an activity through BaseActivity, which supplies showProgressDialog and
 * hideProgressDialog. Implementing GetTicketCallback lets ApiClient deliver the ticket reply
 * straight to onSuccess or onFailure on this instance.
 */
public class ABConfirmationFragment_new extends BaseActivity implements ApiClient.GetTicketCallback {

    /**
     * With a bundle, this holds the serialized "PassengerDetailList". Its first entry supplies the
     * email and phone for every ticket request, and its size is reported as the number of seats.
     */
    public ArrayList<ABPassengerInfo> passengerList;
    Context appContext;
    TextView discountText;
    TextView totalFareText;
    TextView discountedFareText;
    TextView busTypeText;
    TextView seatSelectionTitleText;
    TextView seatSelectionText;
    TextView ticketFareTitleText;
    TextView ticketFareText;
    TextView bookReturnText;
    TextView serviceTaxTitleText;
    TextView discountTitleText;
    TextView totalFareTitleText;
    TextView discountedFareTitleText;
    GetTicketRequest ticketRequest;
    Button bookAgainButton;
    RelativeLayout mainLayout;
    LinearLayout completeLayout;
    RelativeLayout ticketLayout;
    ImageView downArrowImage;
    boolean detailsCollapsed;
    TextView fetchText;
    RelativeLayout fetchLayout;
    /**
     * Set true only when a reply carries at least one ticket. showBookingFailed reads it to choose
     * its headline string.
     */
    boolean hasTickets;
    private Calendar calendar;
    private AppHelper appHelper;
    private ABPaymentResponse paymentResponse;
    private ABSearchData returnSearch;
    private ABSearchData searchData;
    private ABServiceDetails serviceDetails;
    private String fare;
    private GetTicket currentTicket;
    private ABPaymentRequest paymentRequest;
    private LinearLayout failureLayout;
    private String journeyDateText;
    private ImageView oopsImage;
    private TextView oopsText;
    private TextView retryText;
    private TextView oopsTitleText;
    private TextView oopsSubTitleText;
    /**
     * True only after onSuccess has shown tickets. The back key and the home button call finish()
     * only while it is false.
     */
    private boolean ticketFetched;
    private AlertDialog errorDialog;
    private AlertDialog confirmDialog;
    /**
     * The values "1122" and "1123" each select a failure panel with no ticket request. Any other
     * value, including null, leads to a fetch when paymentResponse is present.
     */
    private String failureCaseId = null;
    private String serviceType;
    private boolean returnRequested;
    /**
     * Holds every ticket's PNR joined by ", ", in reply order.
     */
    private StringBuilder pnrBuilder;
    private boolean bookAgainRequested;
    SimpleDateFormat dateFormat;
    Bundle paymentBundle;
    TextView networkErrorSubTitle;
    TextView errorTitle;
    LinearLayout ticketDetailLayout;
    LinearLayout networkLayout;
    ImageView networkErrorImage;
    TextView ticketDetailsText;
    TextView ticketIdTitleText;
    TextView ticketIdText;
    TextView dateTitleText;
    TextView dateText;
    TextView fromTitleText;
    TextView fromText;
    TextView toTitleText;
    TextView toText;
    TextView boardingPointTitleText;
    TextView boardingPointText;
    TextView busTypeTitleText;
    TextView serviceTaxText;
    int currentYear=0;
    String dayOfWeek="";
    /**
     * Fare of the first entry in the comma-separated selectedSeatFares string. It is sent as
     * "Fare" in tracking and reset to 0 if any entry fails to parse.
     */
    Float firstSeatFare=0.f;
    /**
     * Sum of the seat fares from the payment request. onSuccess later replaces it with the sum of
     * the fares in the reply.
     */
    Float totalFare=0.f;
    String formattedDate = "";
    String referenceId=null;
    /**
     * Sub-title for the failure panel. It is built as "Your Reference No:" plus an id, then ". "
     * and the customer support message, or just that message when no id is known.
     */
    String failureMessage=null;

    @Override
    protected void onDestroy() {
        // The dialogs are dismissed so a showing dialog window does not outlive the destroyed
        // activity. A null check guards each one, since either may never have been created.
        super.onDestroy();
        if ((errorDialog != null) && (errorDialog.isShowing())) {
            errorDialog.dismiss();
        }
        if ((confirmDialog != null) && (confirmDialog.isShowing())) {
            confirmDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {



        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_confirmation_new);
        appContext=this.getApplicationContext();
        calendar = Calendar.getInstance();
        // AppHelper is used as a shared instance for typefaces, network checks, title casing and
        // transaction tracking throughout this class.
        appHelper=AppHelper.getInstance(this);
        currentYear=calendar.get(Calendar.YEAR);
        invalidateOptionsMenu();
        bookAgainRequested=false;
        Toolbar toolbar = findViewById(R.id.toolbar);
        invalidateOptionsMenu();
        // This must run before the getSupportActionBar calls that follow, because they depend on
        // this toolbar being the action bar. The home arrow enabled next is handled in
        // onOptionsItemSelected.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(appHelper.getRegularSpannable(getString(R.string.ticketconfirmation)));
        // Without a bundle the list stays empty. With one, it is replaced by the list stored in
        // the bundle.
        passengerList = new ArrayList<>();
        mainLayout=findViewById(R.id.mainLayout);
        completeLayout=findViewById(R.id.completeLayout);
        ticketLayout=findViewById(R.id.ticketLayout);
        downArrowImage=findViewById(R.id.downarrowImageView);
        retryText=findViewById(R.id.retryTextView);
        failureLayout=findViewById(R.id.layoutConfirmationFailed);
        networkLayout=findViewById(R.id.networkLayout);
        errorTitle=findViewById(R.id.errorTitle);
        networkErrorImage=findViewById(R.id.networkerrorImageView);
        networkErrorSubTitle=findViewById(R.id.networkerrorsubTitle);
        // Both error panels start hidden. The branches below decide which panel, if any, to
        // reveal.
        networkLayout.setVisibility(View.GONE);
        failureLayout.setVisibility(View.GONE);
        ticketDetailLayout=findViewById(R.id.ticketDetailLayout);
        ticketDetailsText=findViewById(R.id.ticketDetailsTextView);
        ticketIdTitleText=findViewById(R.id.ticketIdtitleTextView);
        ticketIdText=findViewById(R.id.ticketIdTextView);
        dateTitleText=findViewById(R.id.dateTitleTextView);
        dateText=findViewById(R.id.dateTextView);
        serviceTaxText=findViewById(R.id.serviceTextView);
        discountText=findViewById(R.id.discountTextView);
        totalFareText=findViewById(R.id.totalfareTextView);
        discountedFareText=findViewById(R.id.discountedFareTextView);
        serviceTaxTitleText=findViewById(R.id.servicetaxtitleTextView);
        discountTitleText=findViewById(R.id.discountTitleTextView);
        totalFareTitleText=findViewById(R.id.totalfaretitleTextView);
        discountedFareTitleText=findViewById(R.id.discountedFareTitleTextView);
        fromTitleText=findViewById(R.id.fromtitleTextView);
        fromText=findViewById(R.id.fromTextView);
        toTitleText=findViewById(R.id.toTitleTextView);
        toText=findViewById(R.id.toTextView);
        boardingPointTitleText=findViewById(R.id.boardingpointtitleTextView);
        boardingPointText=findViewById(R.id.boardingpointTextView);
        busTypeTitleText=findViewById(R.id.bustypeTitleTextView);
        busTypeText=findViewById(R.id.bustypeTextView);
        seatSelectionTitleText=findViewById(R.id.seatselectiontitleTextView);
        seatSelectionText=findViewById(R.id.seatselectionTextView);
        ticketFareTitleText=findViewById(R.id.ticketfareTitleTextView);
        ticketFareText=findViewById(R.id.ticketfareTextView);
        bookReturnText=findViewById(R.id.bookreturnTextView);
        bookAgainButton=findViewById(R.id.bookAgainButton);
        // Kept hidden until a failure panel is shown. showNetworkError hides it again.
        bookAgainButton.setVisibility(View.GONE);
        oopsImage = findViewById(R.id.oopsImageView);
        oopsText =findViewById(R.id.oopsTextView);
        oopsTitleText =findViewById(R.id.oopsTitleTextView);
        oopsSubTitleText=findViewById(R.id.oopsSubTitleTextView);
        fetchText=findViewById(R.id.fetchTextView);
        fetchLayout=findViewById(R.id.fetchLayout);
        fetchText.setTypeface(appHelper.getRegularTypeface());
        oopsText.setTypeface(appHelper.getRegularTypeface());
        oopsTitleText.setTypeface(appHelper.getLightTypeface());
        oopsSubTitleText.setTypeface(appHelper.getLightTypeface());
        retryText.setTypeface(appHelper.getLightTypeface());
        // The oops texts and icon stay hidden unless a failure branch below, or a later failure
        // callback, turns them on.
        oopsSubTitleText.setVisibility(View.GONE);
        oopsText.setVisibility(View.GONE);
        oopsImage.setVisibility(View.GONE);
        // When "paymentInfo" is absent, no ticket fetch is made.
        paymentBundle = getIntent().getBundleExtra("paymentInfo");

        if (paymentBundle != null) {
            // These casts require the bundle to hold these exact types under these keys. Otherwise
            // a ClassCastException is thrown here.
            passengerList = (ArrayList<ABPassengerInfo>) paymentBundle.getSerializable("PassengerDetailList");
            searchData = (ABSearchData) paymentBundle.getSerializable("Search");
            serviceDetails = (ABServiceDetails) paymentBundle.getSerializable("Service");
            paymentResponse = (ABPaymentResponse) paymentBundle.getSerializable("ABPaymentResponse");
            paymentRequest= (ABPaymentRequest) paymentBundle.getSerializable("ABPaymentRequest");
            fare = paymentBundle.getString("fare");
            failureCaseId=paymentBundle.getString("failure_case_id");

            // In this failure case no ticket request is made, and the bundle's "reference_ID" is
            // quoted when present. For example, a reference "R1" gives "Your Reference No:R1. "
            // followed by the support message.
            if(failureCaseId!=null && failureCaseId.equals("1122"))
            {
                oopsText.setText(getString(R.string.oopsTitleText));
                oopsImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.oops_icon));
                oopsText.setVisibility(View.VISIBLE);
                oopsImage.setVisibility(View.VISIBLE);
                referenceId=paymentBundle.getString("reference_ID");
                oopsSubTitleText.setVisibility(View.VISIBLE);
                if(referenceId!=null) {
                    failureMessage = "Your Reference No:" + referenceId + ". " + getString(R.string.custmer_support_msg);
                }else {
                    failureMessage =  getString(R.string.custmer_support_msg);
                }
            }
            else if(failureCaseId!=null && failureCaseId.equals("1123"))
            {
                oopsText.setText(getString(R.string.oopsTitleText1));
                oopsImage.setImageDrawable(getResources().getDrawable(R.drawable.oops_icon));
                oopsText.setVisibility(View.VISIBLE);
                oopsImage.setVisibility(View.VISIBLE);
                referenceId=paymentBundle.getString("reference_ID");
                 if(referenceId!=null) {
                    failureMessage = "Your Reference No:" + referenceId + ". " +  getString(R.string.custmer_support_msg);
                }else if(paymentResponse!=null && paymentResponse.getOrder_id()!=null){
                    failureMessage = "Your Reference No:" + paymentResponse.getOrder_id() + ". " + getString(R.string.custmer_support_msg);
                }else {
                    failureMessage = getString(R.string.custmer_support_msg);
                }
            }
            else if(paymentResponse!=null){
                ticketRequest = new GetTicketRequest();
                ticketRequest.setOrder_id(paymentResponse.getOrder_id());
                ticketRequest.setApi(paymentResponse.getApi());
                // Assumes the bundle held at least one passenger, because get(0) is read without a
                // size check.
                ticketRequest.setEmailid(passengerList.get(0).getEmail());
                ticketRequest.setPhonenum(passengerList.get(0).getMobilenumber());
                // When offline, no request is sent and the network panel is shown instead. Its
                // retry text is what sends the request later.
                if (appHelper.isNetworkAvailable()) {
                    showProgressDialog();
                    // The call returns right away, and the reply lands in onSuccess or onFailure.
                    // Each of those hides the progress dialog shown just before.
                    ApiClient.getInstance(ABConfirmationFragment_new.this).getTicketDetails(ticketRequest, ABConfirmationFragment_new.this);
                } else {
                    showNetworkError();
                }
            }
            // Runs for every branch with a bundle. In the fetch branch, failureMessage may still
            // be null at this point, and the failure panel stays visible until onSuccess hides it;
            // offline, the network panel shown above stays alone.
            oopsTitleText.setText(failureMessage);
            if (networkLayout.getVisibility() != View.VISIBLE) {
                failureLayout.setVisibility(View.VISIBLE);
                bookAgainButton.setVisibility(View.VISIBLE);
            }
            // Details and the fetch indicator start hidden. ticketFetched starts false, so back or
            // home finishes this activity until tickets arrive.
            ticketDetailLayout.setVisibility(View.GONE);
            fetchLayout.setVisibility(View.GONE);
            ticketFetched = false;

            // Book again reuses the original search unchanged. The flag is set before openSearch
            // finishes the activity.
            bookAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bookAgainRequested = true;
                    openSearch(1);
                }
            });
            bookReturnText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    returnRequested = true;
                    openSearch(2);


                }
            });




        } else {



            // Only the bundle sets paymentRequest, so on this path the fare sum is skipped and
            // only the flags and openSearch(1) take effect.
            bookAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if ((paymentRequest != null)&&(paymentRequest.getSelectedSeatFares()!=null)) {

                            totalFare = 0.f;
                            // Example: "500,450.5" splits into two entries and totalFare becomes
                            // 950.5.
                            String[] fareArray = paymentRequest.getSelectedSeatFares().split(",");
                            if ((fareArray != null) && (fareArray.length > 0)) {

                                for (int i = 0; i < fareArray.length; i++)
                                {

                                    totalFare += Float.parseFloat(fareArray[i]);
                                }

                            }
                    }


                    bookAgainRequested = true;
                    ticketFetched = false;
                    openSearch(1);
                }
            });
        }
        // The fare sums and the typefaces below are set with or without the bundle.
            ticketDetailsText.setTypeface(appHelper.getRegularTypeface());
            ticketIdTitleText.setTypeface(appHelper.getRegularTypeface());
            ticketIdText.setTypeface(appHelper.getRegularTypeface());
            dateTitleText.setTypeface(appHelper.getRegularTypeface());
            dateText.setTypeface(appHelper.getRegularTypeface());
            fromTitleText.setTypeface(appHelper.getRegularTypeface());
            fromText.setTypeface(appHelper.getRegularTypeface());
            toTitleText.setTypeface(appHelper.getRegularTypeface());
            toText.setTypeface(appHelper.getRegularTypeface());
            boardingPointTitleText.setTypeface(appHelper.getRegularTypeface());
            boardingPointText.setTypeface(appHelper.getRegularTypeface());
            busTypeTitleText.setTypeface(appHelper.getRegularTypeface());
            busTypeText.setTypeface(appHelper.getRegularTypeface());
            seatSelectionTitleText.setTypeface(appHelper.getRegularTypeface());
            seatSelectionText.setTypeface(appHelper.getRegularTypeface());
            ticketFareTitleText.setTypeface(appHelper.getRegularTypeface());
            serviceTaxText.setTypeface(appHelper.getRegularTypeface());
            discountText.setTypeface(appHelper.getRegularTypeface());
            totalFareText.setTypeface(appHelper.getRegularTypeface());
            ticketFareText.setTypeface(appHelper.getRegularTypeface());
            serviceTaxTitleText.setTypeface(appHelper.getRegularTypeface());
            discountTitleText.setTypeface(appHelper.getRegularTypeface());
            totalFareTitleText.setTypeface(appHelper.getRegularTypeface());
            discountedFareTitleText.setTypeface(appHelper.getRegularTypeface());
            // The ticket section starts expanded, with the down arrow on a white background.
            detailsCollapsed = false;
            completeLayout.setVisibility(View.VISIBLE);
            downArrowImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_downarrow));
            ticketLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            bookReturnText.setTypeface(appHelper.getRegularTypeface());
            bookAgainButton.setTypeface(appHelper.getRegularTypeface());

            // serviceType becomes "RTC" when the isRTC flag is "1" and "Private" for any other
            // non-null flag. If serviceDetails or its flag is null, serviceType stays null, and
            // that null goes into the tracking map as "Service Type".
            if (serviceDetails != null) {
                if (serviceDetails.getIsRTC() != null) {
                    if (serviceDetails.getIsRTC().equals("1"))
                        serviceType = "RTC";
                    else {
                        serviceType = "Private";
                    }
                }

            }


                // Example: "500,450.5" gives firstSeatFare 500.0 and totalFare 950.5. A
                // non-numeric entry such as "abc" throws, and the catch resets both to 0.
                try{

                    if ((paymentRequest != null)&&(paymentRequest.getSelectedSeatFares()!=null)) {

                        totalFare = 0.f;

                        String[] seatFares = paymentRequest.getSelectedSeatFares().split(",");

                        if ((seatFares != null) && (seatFares.length > 0)) {
                            firstSeatFare=Float.parseFloat(seatFares[0]);
                            for (int i = 0; i < seatFares.length; i++) {
                                totalFare += Float.parseFloat(seatFares[i]);
                            }

                        }
                    }

                }
                catch(Exception e)
                {
                    firstSeatFare=0.0f;
                    totalFare=0.f;

                }

            // Book return is wired on both paths. It opens the search with source and destination
            // swapped.
            bookReturnText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    returnRequested = true;
                    openSearch(2);


                }
            });


    }

    /**
     * returnFlag 1 reuses searchData as is. Any other value sends the reversed route on the same
     * journey date. Without searchData (no bundle) no search is passed, and the main screen opens
     * with its own.
     */
    void openSearch(int returnFlag) {


        // returnSearch is built whenever searchData exists, even for flag 1, where it is then
        // ignored. It keeps the journey date and swaps both the ids and the names.
        if (searchData != null) {
            returnSearch = new ABSearchData();
            returnSearch.setSourceid(searchData.getDestinationid());
            returnSearch.setSourcename(searchData.getDestinationname());
            returnSearch.setDestinationid(searchData.getSourceid());
            returnSearch.setDestinationname(searchData.getSourcename());
            returnSearch.setJdate(searchData.getJdate());
        }
        Intent intent = new Intent(ABConfirmationFragment_new.this, ABMainActivity.class);
        // CLEAR_TOP brings an existing ABMainActivity to the front and closes the activities above
        // it. NEW_TASK allows the start from any context.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (returnFlag == 1) {

            intent.putExtra("Search", searchData);

        } else {

            intent.putExtra("Search", returnSearch);
        }

        // finish() only schedules the close, so the startActivity call that follows still runs
        // from this activity.
        finish();
        startActivity(intent);

    }

    @Override
    public void onBackPressed() {

        // Once tickets are fetched, finish() is skipped and super.onBackPressed is not called.
        // CLEAR_TOP then closes this activity only if an ABMainActivity already sits below it in
        // the task.
        if(!ticketFetched) {

            finish();
        }
        Intent intent = new Intent(ABConfirmationFragment_new.this, ABMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // android.R.id.home is the toolbar arrow enabled in onCreate. It takes the same route as
        // the back key.
        if (id == android.R.id.home) {

            if(!ticketFetched) {
                finish();
            }
            Intent intent = new Intent(ABConfirmationFragment_new.this, ABMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        // Returns the superclass result even when the home item was handled here.
        return super.onOptionsItemSelected(item);
    }



    /**
     * Handles the ticket fetch result. A null response or a null status only hides the progress
     * dialog, leaving the failure panel shown. A non-"Success" status, or an empty ticket list,
     * shows the booking-failed panel.
     */
    @Override
    public void onSuccess(GetTicketResponse ticketResponse) {
        if ((ticketResponse != null) && (ticketResponse.getStatus() != null)) {
            if (ticketResponse.getStatus().equalsIgnoreCase("Success")) {

                if (ticketResponse.getTicketList() != null) {
                    if (ticketResponse.getTicketList().size() > 0) {
                        // Both flags are set before any drawing. ticketFetched changes what back
                        // and home do, and hasTickets changes later failure text.
                        ticketFetched = true;
                        hasTickets = true;
                        // The first ticket fills the single-value fields: date, from, to, boarding
                        // point, bus type, tax, discount and fares.
                        currentTicket = ticketResponse.getTicketList().get(0);
                        fetchLayout.setVisibility(View.GONE);
                        networkLayout.setVisibility(View.GONE);
                        ticketDetailLayout.setVisibility(View.VISIBLE);
                        failureLayout.setVisibility(View.GONE);
                        pnrBuilder=new StringBuilder();
                        StringBuilder fareBuilder=new StringBuilder();
                        StringBuilder seatBuilder =new StringBuilder();
                        StringBuilder discountBuilder=new StringBuilder();

                        totalFare=0.f;


                        // Example: two tickets with PNRs "P1" and "P2" and fares "500" and "450.5"
                        // show "P1, P2" and, after the rupee prefix, "500.00, 450.50"; totalFare
                        // becomes 950.5.
                        try {
                            if(ticketResponse.getTicketList().size()>0) {
                                for (int i=0;i<ticketResponse.getTicketList().size();i++)
                                {
                                    pnrBuilder.append(ticketResponse.getTicketList().get(i).getPNR());
                                    seatBuilder.append(ticketResponse.getTicketList().get(i).getSelectedSeats());
                                    discountBuilder.append(getString(R.string.rupeestring)+ticketResponse.getTicketList().get(i).getDiscount());
                                    // If a fare fails to parse, the loop stops there and totalFare
                                    // is reset to 0. The PNR and seat texts keep what was appended
                                    // before the failure, including the failing ticket's entries.
                                    fareBuilder.append(getString(R.string.rupeestring)+String.format("%.2f", Float.parseFloat(ticketResponse.getTicketList().get(i).getFare())));
                                    totalFare+=Float.parseFloat(ticketResponse.getTicketList().get(i).getFare());
                                    // Adds the separator only between entries, never after the
                                    // last one.
                                    if(i!=(ticketResponse.getTicketList().size()-1))
                                    {
                                        pnrBuilder.append(", ");
                                        fareBuilder.append(", ");
                                        seatBuilder.append(", ");
                                        discountBuilder.append(", ");
                                    }
                                }
                            }

                        }catch(Exception e)
                        {
                            totalFare=0.f;
                        }
                        ticketIdText.setText(pnrBuilder.toString());
                        totalFareText.setText(fareBuilder.toString());
                        seatSelectionText.setText(seatBuilder.toString());

                        if (currentTicket.getJourneyDate() != null) {

                            // Parses the reply's day-month-year date, then shows it as the English
                            // weekday name, the day and the short month name. Locale.US fixes the
                            // language of those names.
                            dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);


                            try {
                                calendar.setTime(dateFormat.parse(currentTicket.getJourneyDate()));
                                dateFormat = new SimpleDateFormat("yy-MMM-dd", Locale.US);
                                Date journeyDate = dateFormat.parse(dateFormat.format(calendar.getTime()));
                                formattedDate = dateFormat.format(calendar.getTime());
                                dateFormat = new SimpleDateFormat("EEEE", Locale.US);
                                dayOfWeek = dateFormat.format(journeyDate);
                                // The "yy-MMM-dd" text splits into year, month abbreviation and
                                // day, so index 2 is the day and index 1 is the month.
                                String[] dateArray = formattedDate.split("-");
                                journeyDateText = dayOfWeek + ", " + dateArray[2] + " " + dateArray[1];
                                dateText.setText(journeyDateText);
                            } catch (Exception e) {
                                // Any parse or format failure shows the raw date string from the
                                // reply unchanged.
                                dateText.setText(currentTicket.getJourneyDate());

                            }


                        }
                        if(currentTicket.getFrom()!=null)
                        {
                            fromText.setText(currentTicket.getFrom());
                        }
                        if(currentTicket.getTo()!=null)
                        {
                            toText.setText(currentTicket.getTo());
                        }
                        if(currentTicket.getBoarding_At()!=null)
                        {
                            boardingPointText.setText(currentTicket.getBoarding_At());

                        }
                        // The bus type is shown only when the reporting time and the operator name
                        // are also present, not just the layout type.
                        if (currentTicket.getReporting_Time() != null) {
                            if (currentTicket.getOperator_Name() != null)
                                if (currentTicket.getLayouttype() != null) {
                                    busTypeText.setText(appHelper.toTitleCase(currentTicket.getLayouttype()));
                                }
                        }
                        if (currentTicket.getGST_After_Discount() != null) {
                            serviceTaxText.setText(getString(R.string.rupeestring) + currentTicket.getGST_After_Discount());
                        }
                        if(currentTicket.getDiscount()!=null)
                        {
                            discountText.setText(getString(R.string.rupeestring)+currentTicket.getDiscount());

                        }
                        if (currentTicket.getOriginal_Amt() != null) {
                            ticketFareText.setText(getString(R.string.rupeestring) + currentTicket.getOriginal_Amt());
                        }
                        if(currentTicket.getOriginal_Fare_After_Discount()!=null) {
                            // The discounted fare is parsed and shown with two decimals, for
                            // example "450.5" becomes "450.50" after the rupee prefix.
                            discountedFareText.setText(getString(R.string.rupeestring) +String.format("%.2f",Float.parseFloat(currentTicket.getOriginal_Fare_After_Discount())));
                        }
                        // Stores every ticket in the reply, the first one included. After the
                        // loop, currentTicket points at the last ticket.
                        for (int i = 0; i < ticketResponse.getTicketList().size(); i++) {
                            {
                                currentTicket = ticketResponse.getTicketList().get(i);

                                ABTrip newTrip = new ABTrip();
                                // This date format uses the default locale. The stored date looks
                                // like "05-Mar-2024".
                                SimpleDateFormat ticketDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                                if (currentTicket.getJourneyDate() != null) {
                                    try {
                                        calendar.setTime(ticketDateFormat.parse(currentTicket.getJourneyDate()));
                                        // The stored date is written with a three-letter month
                                        // pattern in the default locale. On a parse failure, the
                                        // raw reply string is stored instead.
                                        SimpleDateFormat storedDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                                        formattedDate = storedDateFormat.format(calendar.getTime());
                                        newTrip.setJourneyDate(formattedDate);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                        newTrip.setJourneyDate(currentTicket.getJourneyDate());
                                    }
                                }
                                // Each saved trip is marked with the "upcoming" string resource.
                                newTrip.setType(getResources().getString(R.string.upcoming));
                                // For the trip fields in this block, a null value from the reply
                                // is stored as a single space, not null.
                                if (currentTicket.getLandmark() != null) {
                                    newTrip.setLandmark(currentTicket.getLandmark());
                                } else {
                                    newTrip.setLandmark(" ");
                                }
                                if (currentTicket.getBoarding_At() != null) {
                                    newTrip.setBoardingPlace(currentTicket.getBoarding_At());
                                } else {
                                    newTrip.setBoardingPlace(" ");
                                }
                                if (currentTicket.getDeparture_Time() != null) {
                                    newTrip.setBoardingTime(currentTicket.getDeparture_Time());
                                } else {
                                    newTrip.setBoardingTime(" ");
                                }

                                if (currentTicket.getLayouttype() != null) {
                                    newTrip.setBusType(appHelper.toTitleCase(currentTicket.getLayouttype()));

                                } else {
                                    newTrip.setBusType(" ");
                                }

                                if (currentTicket.getFrom() != null) {
                                    newTrip.setSource(currentTicket.getFrom());
                                } else {
                                    newTrip.setSource(" ");
                                }
                                if (currentTicket.getTo() != null) {
                                    newTrip.setDestination(currentTicket.getTo());
                                } else {
                                    newTrip.setDestination(" ");
                                }

                                if (currentTicket.getPassenger1() != null) {
                                    newTrip.setName(currentTicket.getPassenger1());
                                } else {
                                    newTrip.setName(" ");
                                }
                                if (currentTicket.getOperator_Name() != null) {
                                    newTrip.setOperatorName(currentTicket.getOperator_Name());
                                } else {
                                    newTrip.setOperatorName(" ");
                                }
                                // The start time is copied from the departure time, but only when
                                // a reporting time is present.
                                if (currentTicket.getReporting_Time() != null) {
                                    newTrip.setStartTime(currentTicket.getDeparture_Time());
                                } else {
                                    newTrip.setStartTime(" ");
                                }
                                if (currentTicket.getFare() != null) {
                                    newTrip.setTotalAmount(currentTicket.getFare());
                                } else {
                                    newTrip.setTotalAmount(" ");
                                }
                                if (currentTicket.getPNR() != null) {
                                    newTrip.setTicketNo(currentTicket.getPNR());
                                } else {
                                    newTrip.setTicketNo(" ");
                                }

                                if (currentTicket.getSelectedSeats() != null) {
                                    newTrip.setSelectedSeats(currentTicket.getSelectedSeats());
                                } else {
                                    newTrip.setSelectedSeats(" ");
                                }

                                if (currentTicket.getCustPhoneNumber() != null) {
                                    newTrip.setPhone_number(currentTicket.getCustPhoneNumber());
                                } else {
                                    newTrip.setPhone_number(" ");
                                }

                                if (currentTicket.getSourceid() != null) {
                                    newTrip.setSourceid(currentTicket.getSourceid());
                                } else {
                                    // When the reply lacks ids, the original search supplies them.
                                    // This path needs searchData to be non-null.
                                    newTrip.setSourceid(searchData.getSourceid());
                                }
                                if (currentTicket.getDestinationid() != null) {
                                    newTrip.setDestinationid(currentTicket.getDestinationid());
                                } else {
                                    newTrip.setDestinationid(searchData.getDestinationid());
                                }
                                // These amounts and ids are copied as-is, so nulls from the reply
                                // stay null.
                                newTrip.setReportingTime(currentTicket.getReporting_Time());
                                newTrip.setDiscountAmt(currentTicket.getDiscount());
                                newTrip.setAbhicash(currentTicket.getAbhicash());
                                newTrip.setServiceTaxAmount(currentTicket.getServiceTaxAmt());
                                newTrip.setInsuranceAmt(currentTicket.getInsuranceAmt());
                                newTrip.setHistory_id(currentTicket.getHistory_id());

                                // Persists the trip as its own record. Every ticket in the reply
                                // gets a separate row.
                                newTrip.save();

                                ArrayList<ABTrip> savedTrips = (ArrayList<ABTrip>) ABTrip.listAll(ABTrip.class);

                                TripPassengers currentPassenger = new TripPassengers();
                                if (currentTicket.getPassengerdetails() != null) {
                                    if (currentTicket.getPassengerdetails().size() > 0) {

                                        // Each passenger becomes its own row, linked to the trip
                                        // through the ticket's PNR. Null passenger fields are
                                        // stored as an empty string, unlike the single space used
                                        // for trip fields.
                                        for (TripPassengers passenger : currentTicket.getPassengerdetails()) {

                                            TripPassengers savedPassenger = new TripPassengers();
                                            if (passenger.getAge() != null) {
                                                savedPassenger.setAge(passenger.getAge());
                                            } else {
                                                savedPassenger.setAge("");
                                            }
                                            if (passenger.getGENDER_TYPE() != null) {
                                                savedPassenger.setGENDER_TYPE(passenger.getGENDER_TYPE());
                                            } else {
                                                savedPassenger.setGENDER_TYPE("");
                                            }
                                            if (passenger.getPassenger_Name() != null) {
                                                savedPassenger.setPassenger_Name(passenger.getPassenger_Name());
                                            } else {
                                                savedPassenger.setPassenger_Name("");
                                            }
                                            if (passenger.getSeat_Num() != null) {
                                                savedPassenger.setSeat_Num(passenger.getSeat_Num());
                                            } else {
                                                savedPassenger.setSeat_Num("");
                                            }
                                            if (currentTicket.getPNR() != null) {
                                                savedPassenger.setTicket(currentTicket.getPNR());
                                            } else {
                                                savedPassenger.setTicket("");
                                            }
                                            savedPassenger.save();
                                        }
                                    }
                                }
                                // One tracking event is built and sent for each ticket.
                                // paymentResponse is non-null here because a fetch is made only
                                // when it is present.
                                HashMap<String, String> trackMap = new HashMap<String, String>();
                                if (paymentResponse.getOrder_id() != null) {
                                    trackMap.put("Order Id", paymentResponse.getOrder_id());
                                } else {
                                    trackMap.put("Order Id", "");
                                }


                                // firstSeatFare comes from onCreate. For example, 500.0 is sent as
                                // "500.0", while zero is sent as "0".
                                if (firstSeatFare!=0) {
                                    trackMap.put("Fare", String.valueOf(firstSeatFare));
                                } else {
                                    trackMap.put("Fare", "0");
                                }


                                trackMap.put("Service Type", serviceType);
                                // This reads serviceDetails without a null check, so it requires
                                // the bundle's "Service" entry.
                                if (serviceDetails.getBusTypeName() != null)
                                    trackMap.put("Bus Type", serviceDetails.getBusTypeName());
                                else {
                                    trackMap.put("Bus Type", "");
                                }
                                if (serviceDetails.getTravelerAgentName() != null) {
                                    trackMap.put("Service Name",serviceDetails.getTravelerAgentName());
                                } else {
                                    trackMap.put("Service Name","");
                                }

                                // The seat count is the number of passengers in the bundle, not
                                // the number of tickets in the reply.
                                if ((passengerList!=null)&&(passengerList.size()>0)) {
                                    trackMap.put("Number of Seats", String.valueOf(passengerList.size()));
                                } else {
                                    trackMap.put("Number of Seats", "0");
                                }
                                if ((searchData != null)&&(searchData.getSourcename() != null)&&(searchData.getDestinationname() != null)){
                                    trackMap.put("Route", searchData.getSourcename() + " - " + searchData.getDestinationname());
                                }else{
                                    trackMap.put("Route", "");
                                }
                                appHelper.trackTransaction(trackMap);

                            }
                        }
                    } else {
                        //Booking Failed
                        showBookingFailed();

                    }
                }
            } else {
                //Booking Failed
                showBookingFailed();

            }
        }
        // The dialog is hidden whatever the reply, also when it or its status is null.
        hideProgressDialog();
    }

    @Override
    public void onFailure(String errorMessage) {
        // The progress dialog is hidden before either outcome is drawn.
        hideProgressDialog();
        // When online, the failure panel quotes the order id. For example, "A1" gives "Your
        // Reference No:A1. " followed by the support message. When offline, the network panel with
        // retry is shown instead.
        if (appHelper.isNetworkAvailable()) {
            oopsText.setText(getString(R.string.oopsTitleText1));
            oopsImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.oops_icon));
            oopsText.setVisibility(View.VISIBLE);
            oopsImage.setVisibility(View.VISIBLE);

            if((paymentResponse!=null)&&(paymentResponse.getOrder_id()!=null)){
                failureMessage = "Your Reference No:" + paymentResponse.getOrder_id() + ". " + getString(R.string.custmer_support_msg);
            }else {
                failureMessage = getString(R.string.custmer_support_msg);
            }
            oopsTitleText.setText(failureMessage);
            failureLayout.setVisibility(View.VISIBLE);
            bookAgainButton.setVisibility(View.VISIBLE);
            ticketDetailLayout.setVisibility(View.GONE);
            fetchLayout.setVisibility(View.GONE);
        } else {
            showNetworkError();
        }
    }

    private void showNetworkError() {
        // Hides the other three panels so that only the network panel shows.
        fetchLayout.setVisibility(View.GONE);
        ticketDetailLayout.setVisibility(View.GONE);
        failureLayout.setVisibility(View.GONE);
        networkLayout.setVisibility(View.VISIBLE);
        try {
            if (networkErrorImage != null) {
                // Picasso loads the image into the view asynchronously. Exceptions thrown here are
                // only logged.
                Picasso.with(getApplicationContext())
                        .load(R.drawable.error_network)
                        .into(networkErrorImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        bookAgainButton.setVisibility(View.GONE);
        // Each call replaces the retry listener. A successful retry sends the same request as
        // onCreate, with every field checked for null first.
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (AppHelper.getInstance(ABConfirmationFragment_new.this).isNetworkAvailable()) {
                    ticketRequest = new GetTicketRequest();
                    // This requires paymentResponse to be non-null, which holds on the onCreate
                    // path that first shows this panel.
                    if (paymentResponse.getOrder_id() != null) {
                        ticketRequest.setOrder_id(paymentResponse.getOrder_id());
                    }
                    if (paymentResponse.getApi() != null) {
                        ticketRequest.setApi(paymentResponse.getApi());
                    }
                    if ((passengerList!=null)&&(passengerList.size()>0)&&(passengerList.get(0).getEmail() != null)) {
                        ticketRequest.setEmailid(passengerList.get(0).getEmail());
                    }
                    // Needs at least one passenger, because get(0) is read here without the size
                    // check used on the email line.
                    if (passengerList.get(0).getMobilenumber() != null) {
                        ticketRequest.setPhonenum(passengerList.get(0).getMobilenumber());
                    }

                    showProgressDialog();
                    ApiClient.getInstance(ABConfirmationFragment_new.this).getTicketDetails(ticketRequest, ABConfirmationFragment_new.this);

                } else {
                    // Still offline, so the panel is drawn again and its listener attached again.
                    showNetworkError();
                }
            }
        });
    }

    /**
     * Shows the failure panel in place of the others. The sub-title quotes the order id, for
     * example " Your reference Id: A1. " followed by the support message.
     */
    private void showBookingFailed() {
        fetchLayout.setVisibility(View.GONE);
        ticketDetailLayout.setVisibility(View.GONE);
        failureLayout.setVisibility(View.VISIBLE);
        networkLayout.setVisibility(View.GONE);
        bookAgainButton.setVisibility(View.VISIBLE);
        ticketFetched = false;
        ticketFetched = false;
        oopsText.setVisibility(View.VISIBLE);
        oopsImage.setVisibility(View.VISIBLE);
        oopsTitleText.setVisibility(View.VISIBLE);
        // Both branches build the same sub-title. They differ only in the headline string, chosen
        // by whether an earlier reply carried tickets.
        if(hasTickets) {
            oopsText.setText(getString(R.string.oopsTitleText));
            oopsImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.oops_icon));
            // ticketRequest is set on every path that sends a request, which is the only way this
            // method is reached.
            oopsTitleText.setText(" Your reference Id: "+ticketRequest.getOrder_id() + ". " + getString(R.string.custmer_support_msg));

        }else {
            oopsText.setText(getString(R.string.oopsTitleText1));
            oopsTitleText.setText(" Your reference Id: "+ticketRequest.getOrder_id() + ". " + getString(R.string.custmer_support_msg));
            oopsImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.oops_icon));
        }
    }
}
