/*
 * Activity screen that shows one booked trip and lets the user resend, cancel or rebook it.
 * onCreate reads the trip, or a cancellation quote when opened from the cancel-ticket screen, and
 * the show*State methods switch between the detail, resend, cancel, confirmation and error cards.
 * Button handlers build an ABRequest and send it through ApiClient, and the three callback
 * interfaces return results to the onSuccess overloads, which redraw the cards and update stored
 * ABTrip and TripPassengers records. Fields such as action, cancelResponse, selectedSeats,
 * isCancelled and isSaved carry state between handlers and callbacks, and the result code set on
 * exit tells the caller what happened.
 */
package com.zensavel.mobile.operator;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.zensavel.mobile.operator.connection.ApiClient;
import com.zensavel.mobile.operator.datamodel.ABCancelPassengerDetails;
import com.zensavel.mobile.operator.datamodel.ABLoginResponse;
import com.zensavel.mobile.operator.datamodel.ABRequest;
import com.zensavel.mobile.operator.datamodel.ABSearchData;
import com.zensavel.mobile.operator.datamodel.ABStation;
import com.zensavel.mobile.operator.datamodel.ABTrip;
import com.zensavel.mobile.operator.datamodel.CancelTicketResponse;
import com.zensavel.mobile.operator.datamodel.ConfirmCancelResponse;
import com.zensavel.mobile.operator.datamodel.TripPassengers;
import com.zensavel.mobile.operator.utils.AppHelper;
import com.app.mayuriTravels.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements the resend, cancel-lookup and confirm-cancel callbacks of ApiClient. This activity is
 * passed as the callback for every request it makes, so each response arrives in one of the
 * overloaded onSuccess methods or a failure method below.
 */
public class ABTripDetailViewFragment extends
        BaseActivity implements ApiClient.ResendTicketCallback, ApiClient.CancelTicketCallback, ApiClient.ConfirmCancelCallback {

    /**
     * The trip being shown. It is set from the completeTrip extra, or replaced by the stored
     * record with the same ticket number when opened from the cancel-ticket screen.
     * showTripDetails, the button handlers and the callbacks read it, and most of them check it
     * for null first.
     */
    private ABTrip trip;

    private TextView errorText;

    /**
     * Holds only the most recent dialog built by showMessage. onDestroy dismisses this one, so an
     * earlier dialog that has been replaced here is no longer tracked.
     */
    private AlertDialog alertDialog;

    /**
     * Shared helper used for typefaces, text formatting, network checks, keyboard hiding and
     * e-mail validation.
     */
    private AppHelper utils;

    private TextView titleText;

    /**
     * Input on the resend card. It accepts either a mobile number or an e-mail address, and
     * showDetailState clears it each time the detail card returns.
     */
    private EditText emailEdit;

    private TextView fromText;

    private TextView toText;

    private TextView dateText;

    private TextView fareText;

    private TextView billFareText;

    private TextView ticketNumberText;

    private TextView landmarkText;

    private TextView seatNosText;

    private TextView boardingPointText;

    private TextView boardingTimeText;

    private TextView reportingTimeText;

    private TextView busTypeText;

    private TextView operatorNameText;

    private TextView discountText;

    private TextView abhicashText;

    private TextView serviceTaxText;

    private TextView insuranceText;

    /**
     * Fare heading whose text showTripDetails rewrites with the number of stored passengers.
     */
    private TextView fareForSeatsTitle;

    private Button cancelButton;

    private Button resendButton;

    private Button bookAgainButton;

    /**
     * Holds the Yes button that confirms a cancellation; among the state methods only
     * showCancelState makes it visible.
     */
    private LinearLayout confirmCancelLayout;

    private LinearLayout passengersLayout;

    /**
     * Cancellation quote for the ticket, taken from the cancelTicketResponse extra or from the
     * cancel lookup callback. showCancelTicketDetails, the Yes handler, the seat checkboxes and
     * the confirm callback read it without a null check, so it must be loaded before any of them
     * runs.
     */
    private CancelTicketResponse cancelResponse;

    /**
     * Becomes true once a cancellation succeeds or the server reports the ticket already
     * cancelled. It is returned to the caller as is_cancelled, and it makes onBackPressed finish
     * instead of returning to the detail card.
     */
    private boolean isCancelled;

    /**
     * The flow the user is in, stored as the text of a string resource: cancelTicket, resendticket
     * or bookagain, or null on the detail card. The resend button and onBackPressed compare it
     * case-insensitively against those strings.
     */
    String action;

    /**
     * Scratch ABTrip written to the local store. It is either a new record built from the lookup
     * of a replacement ticket, or the stored record of the original ticket being marked cancelled.
     */
    private ABTrip updatedTrip;

    /**
     * Ticket number passed in from the cancel-ticket screen and used to reload the matching stored
     * trip in onCreate.
     */
    private String ticketNum;

    /**
     * Mobile number passed in from the cancel-ticket screen; the Yes handler and the lookup
     * callback fall back to it when the trip has no phone number.
     */
    private String mobileNum;

    /**
     * Last request built by a button handler. The confirm callback reuses it to look up the
     * replacement ticket and reads its cancel_seats in the already-cancelled case, so at that
     * point it must still hold the confirm request.
     */
    private ABRequest request;

    /**
     * Value of the TAG extra. When it equals ABCancelTicketFragment the screen opens in cancel
     * mode and onBackPressed always finishes with result 1001.
     */
    private String sourceScreen;

    /**
     * Reassigned to several patterns inside showTripDetails; its pattern after one call has no
     * bearing on the next.
     */
    private SimpleDateFormat dateFormat;

    private TextView ticketFareText;

    private TextView chargesText;

    private TextView approxRefundText;

    private TextView discountChargesText;

    private TextView totalFareText;

    /**
     * Seat numbers chosen for cancellation. It is cleared each time showCancelTicketDetails runs,
     * then filled by the checkboxes in partial mode or with every seat otherwise, and the Yes
     * handler joins it with commas.
     */
    private ArrayList<String> selectedSeats;

    private LinearLayout cancelPolicyContainer;

    private LinearLayout partialLayout;

    /**
     * Stored passenger rows for the current ticket, reloaded from the local store whenever they
     * are shown or pruned.
     */
    private ArrayList<TripPassengers> passengers;

    LinearLayout passengerLayout;

    /**
     * Station ids taken from the confirm response or the stored trip after a cancellation. Book
     * again uses them when no trip is loaded, and the lookup callback copies them onto a newly
     * saved replacement trip.
     */
    private String sourceId;

    private String destinationId;

    CardView detailCard, confirmationCard, cancelationCard, resendCard;

    TableLayout passengerTable;

    TextView newPnrTitle, newPnrText, refundFare, cancelledSeatsText, confirmBoardingPoint, confirmBoardingTime, confirmBusType,
            confirmOperatorName, confirmBusStart, confirmPassengerName;

    /**
     * Shared calendar that showTripDetails sets to the parsed journey date.
     */
    Calendar calendar;

    LinearLayout selectAllLayout, cancelPolicyLayout;

    View policyDivider;

    ImageView selectAllImage;

    LinearLayout cancelPassengerLayout;

    String origin;

    /**
     * While true, onBackPressed ignores the back press; onCreate starts it false.
     */
    boolean isLocked;

    /**
     * Chooses how a successful cancel lookup is handled. When false, the response is a quote to
     * display. When true, it is the lookup of a replacement ticket after a partial cancellation,
     * so onSuccess stores it as a new trip instead of redrawing the cancel card. The confirm
     * callback sets it true just before sending that lookup.
     */
    private boolean isSaved;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Binds every view, applies the title and content typefaces, fills the screen from the intent
     * extras and wires the four buttons. TAG, Origin and completeTrip are read whenever extras
     * exist; ticketNum, mobileNum and cancelTicketResponse are read only when TAG names the
     * cancel-ticket screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trip_detail);

        utils = AppHelper.getInstance(this);

        // Starting with no action means the first tap on resend only opens the resend card.
        action = null;

        // Created once here. showCancelTicketDetails clears it rather than replacing it, so the
        // checkbox listeners always work on this same list.
        selectedSeats = new ArrayList<String>();

        calendar = Calendar.getInstance();

        isResent = false;

        isLocked = false;

        ImageView backButton;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        titleText = findViewById(R.id.titleTextView);
        backButton = findViewById(R.id.backImageView);
        titleText.setTypeface(utils.getTitleTypeface());

        errorText = findViewById(R.id.errorTextView);
        errorText.setTypeface(utils.getTitleTypeface());

        detailCard = findViewById(R.id.detailLayout);

        resendCard = findViewById(R.id.resendLayout);
        cancelationCard = findViewById(R.id.cancelationLayout);
        confirmationCard = findViewById(R.id.confirmationLayout);

        passengersLayout = findViewById(R.id.passengersLayout);

        passengerTable = findViewById(R.id.passengerTable);

        cancelButton = findViewById(R.id.cancelButton);
        resendButton = findViewById(R.id.resendButton);

        bookAgainButton = findViewById(R.id.bookagainButton);

        Button yesButton = findViewById(R.id.yesButton);

        confirmCancelLayout = findViewById(R.id.confirmCancelButton);

        TextView wantToCancelText = findViewById(R.id.wantocancelTextView);
        wantToCancelText.setTypeface(utils.getContentTypeface());

        fromText = findViewById(R.id.tripsFromTextView);
        toText = findViewById(R.id.tripsToTextView);
        fareText = findViewById(R.id.fareTextView);
        TextView ticketNumberTitle = findViewById(R.id.ticketnumberTitleTextView);
        ticketNumberText = findViewById(R.id.ticketnumberTextView);
        TextView timeTitle = findViewById(R.id.timeTitleTextView);
        dateText = findViewById(R.id.dateTextView);
        TextView landmarkTitle = findViewById(R.id.landmarkTitleTextView);
        landmarkText = findViewById(R.id.landmarkTextView);

        fromText.setTypeface(utils.getTitleTypeface());
        toText.setTypeface(utils.getTitleTypeface());

        fareText.setTypeface(utils.getTitleTypeface());
        ticketNumberTitle.setTypeface(utils.getTitleTypeface());
        ticketNumberText.setTypeface(utils.getContentTypeface());
        timeTitle.setTypeface(utils.getTitleTypeface());
        dateText.setTypeface(utils.getContentTypeface());
        landmarkTitle.setTypeface(utils.getTitleTypeface());
        landmarkText.setTypeface(utils.getContentTypeface());

        TextView passengersTitle = findViewById(R.id.passengersTitle);
        TextView boardingDetailsTitle = findViewById(R.id.boardingDetailsTitle);
        TextView billDetailsTitle = findViewById(R.id.billDetailsTitle);
        billFareText = findViewById(R.id.billdetailsfareTextView);

        passengersTitle.setTypeface(utils.getTitleTypeface());
        boardingDetailsTitle.setTypeface(utils.getTitleTypeface());
        billDetailsTitle.setTypeface(utils.getTitleTypeface());
        billFareText.setTypeface(utils.getTitleTypeface());

        cancelPassengerLayout = findViewById(R.id.cancelpassengerCompleteLayout);

        TextView seatNosTitle = findViewById(R.id.seatNosTitleTextView);
        seatNosText = findViewById(R.id.seatNosTextView);
        TextView boardingPointTitle = findViewById(R.id.boardingPointTitleTextView);
        boardingPointText = findViewById(R.id.boardingPointTextView);
        TextView boardingTimeTitle = findViewById(R.id.boardingTimeTitleTextView);
        boardingTimeText = findViewById(R.id.boardingTimeTextView);
        TextView reportingTimeTitle = findViewById(R.id.reportingTimeTitleTextView);
        reportingTimeText = findViewById(R.id.reportingTimeTextView);
        TextView busTypeTitle = findViewById(R.id.busTypeTitleTextView);
        busTypeText = findViewById(R.id.busTypeTextView);
        TextView operatorNameTitle = findViewById(R.id.operatornameTitleTextView);
        operatorNameText = findViewById(R.id.operatornameTextView);
        TextView discountTitle = findViewById(R.id.discountTitleTextView);
        discountText = findViewById(R.id.discountTextView);
        TextView abhicashTitle = findViewById(R.id.abhicashamountTitleTextView);
        abhicashText = findViewById(R.id.abhicashamountTextView);
        TextView serviceTaxTitle = findViewById(R.id.serviceTaxTitleTextView);
        serviceTaxText = findViewById(R.id.serviceTaxTextView);
        TextView insuranceTitle = findViewById(R.id.insuranceTitleTextView);
        insuranceText = findViewById(R.id.insuranceTextView);
        fareForSeatsTitle = findViewById(R.id.fare_for_6_seats_TitleTextView);

        TextView nameTitle = findViewById(R.id.nameTitleTextView);
        TextView genderTitle = findViewById(R.id.genderTitleTextView);
        TextView ageTitle = findViewById(R.id.ageTitleTextView);
        TextView seatNumTitle = findViewById(R.id.seatNumTitleTextView);


        cancelPolicyLayout = findViewById(R.id.cancelationPolacyLayout);

        policyDivider = findViewById(R.id.policy_divider);

        fareForSeatsTitle.setTypeface(utils.getTitleTypeface());
        seatNosTitle.setTypeface(utils.getTitleTypeface());
        seatNosText.setTypeface(utils.getContentTypeface());
        boardingPointTitle.setTypeface(utils.getTitleTypeface());
        boardingPointText.setTypeface(utils.getContentTypeface());
        boardingTimeTitle.setTypeface(utils.getTitleTypeface());
        boardingTimeText.setTypeface(utils.getContentTypeface());
        reportingTimeTitle.setTypeface(utils.getTitleTypeface());
        reportingTimeText.setTypeface(utils.getContentTypeface());
        busTypeTitle.setTypeface(utils.getTitleTypeface());
        busTypeText.setTypeface(utils.getContentTypeface());
        operatorNameTitle.setTypeface(utils.getTitleTypeface());
        operatorNameText.setTypeface(utils.getContentTypeface());
        discountTitle.setTypeface(utils.getTitleTypeface());
        discountText.setTypeface(utils.getContentTypeface());
        abhicashTitle.setTypeface(utils.getTitleTypeface());
        abhicashText.setTypeface(utils.getContentTypeface());
        serviceTaxTitle.setTypeface(utils.getTitleTypeface());
        serviceTaxText.setTypeface(utils.getContentTypeface());
        insuranceTitle.setTypeface(utils.getTitleTypeface());
        insuranceText.setTypeface(utils.getContentTypeface());
        nameTitle.setTypeface(utils.getTitleTypeface());
        genderTitle.setTypeface(utils.getTitleTypeface());
        ageTitle.setTypeface(utils.getTitleTypeface());
        seatNumTitle.setTypeface(utils.getTitleTypeface());

        TextView resendTicketText = findViewById(R.id.resendTicketTextView);

        emailEdit = findViewById(R.id.emailEditText);

        resendTicketText.setTypeface(utils.getTitleTypeface());

        passengerLayout = findViewById(R.id.passengerCompleteLayout);

        cancelPolicyContainer = findViewById(R.id.cancelpolicyLayout);
        TextView cancelJourneyText = findViewById(R.id.cancelJourneyTextView);
        TextView fareDetailsText = findViewById(R.id.fareDetailsTextView);
        TextView totalFareTitle = findViewById(R.id.totalfareTitleTextView);
        totalFareText = findViewById(R.id.totalfareTextView);
        TextView ticketFareTitle = findViewById(R.id.ticketfareTitleTextView);
        ticketFareText = findViewById(R.id.ticketfareTextView);
        TextView chargesTitle = findViewById(R.id.chargesTitleTextView);
        chargesText = findViewById(R.id.chargesTextView);
        TextView discountChargesTitle = findViewById(R.id.discountchargesTitleTextView);
        discountChargesText = findViewById(R.id.discountchargesTextView);
        approxRefundText = findViewById(R.id.approxrefundTextView);
        TextView passengerDetailsText = findViewById(R.id.passengerdetailsTextView);
        TextView busStartTimeText = findViewById(R.id.busstarttimeTextView);

        selectAllLayout = findViewById(R.id.selectallLinearLayout);

        selectAllImage = findViewById(R.id.selectAllImageview);

        TextView selectAllText = findViewById(R.id.selectallTextView);

        partialLayout = findViewById(R.id.partialLayout);

        TextView passengerNameTitle = findViewById(R.id.passengernameTitleTextView);
        TextView passengerGenderTitle = findViewById(R.id.passengergenderTitleTextView);
        TextView passengerAgeTitle = findViewById(R.id.passengerageTitleTextView);
        TextView passengerSeatTitle = findViewById(R.id.passengerseatTitleTextView);

        cancelJourneyText.setTypeface(utils.getTitleTypeface());
        fareDetailsText.setTypeface(utils.getTitleTypeface());
        totalFareTitle.setTypeface(utils.getContentTypeface());
        totalFareText.setTypeface(utils.getContentTypeface());
        ticketFareTitle.setTypeface(utils.getContentTypeface());
        ticketFareText.setTypeface(utils.getContentTypeface());
        chargesTitle.setTypeface(utils.getContentTypeface());
        chargesText.setTypeface(utils.getContentTypeface());
        discountChargesTitle.setTypeface(utils.getContentTypeface());
        discountChargesText.setTypeface(utils.getContentTypeface());
        approxRefundText.setTypeface(utils.getTitleTypeface());
        passengerDetailsText.setTypeface(utils.getTitleTypeface());
        busStartTimeText.setTypeface(utils.getContentTypeface());
        selectAllText.setTypeface(utils.getContentTypeface());
        passengerNameTitle.setTypeface(utils.getTitleTypeface());
        passengerGenderTitle.setTypeface(utils.getTitleTypeface());
        passengerAgeTitle.setTypeface(utils.getTitleTypeface());
        passengerSeatTitle.setTypeface(utils.getTitleTypeface());

        TextView confirmationDetailsTitle = findViewById(R.id.confirmationDetailsTitle);
        newPnrTitle = findViewById(R.id.newpnrTitleTextView);
        TextView cancelledSeatNosTitle = findViewById(R.id.cancelledseatNosTitleTextView);
        TextView confirmBoardingPointTitle = findViewById(R.id.confirmboardingPointTitleTextView);
        TextView confirmBoardingTimeTitle = findViewById(R.id.confirmboardingTimeTitleTextView);
        TextView confirmBusTypeTitle = findViewById(R.id.confirmbusTypeTitleTextView);
        TextView confirmOperatorNameTitle = findViewById(R.id.confirmoperatornameTitleTextView);
        TextView confirmBusStartTitle = findViewById(R.id.confirmbusstartTitleTextView);
        TextView confirmPassengerNameTitle = findViewById(R.id.confirmpassengernameTitleTextView);
        TextView refundTitle = findViewById(R.id.refundTitleTextView);

        newPnrText = findViewById(R.id.newpnrTextView);
        cancelledSeatsText = findViewById(R.id.cancelledseatNosTextView);
        confirmBoardingPoint = findViewById(R.id.confirmboardingPointTextView);
        confirmBoardingTime = findViewById(R.id.confirmboardingTimeTextView);
        confirmBusType = findViewById(R.id.confirmbusTypeTextView);
        confirmOperatorName = findViewById(R.id.confirmoperatornameTextView);
        confirmBusStart = findViewById(R.id.confirmbusstartTextView);
        confirmPassengerName = findViewById(R.id.confirmpassengernameTextView);
        refundFare = findViewById(R.id.refundfareTextView);

        confirmationDetailsTitle.setTypeface(utils.getTitleTypeface());
        refundFare.setTypeface(utils.getTitleTypeface());
        refundTitle.setTypeface(utils.getTitleTypeface());
        newPnrTitle.setTypeface(utils.getTitleTypeface());
        newPnrText.setTypeface(utils.getTitleTypeface());
        cancelledSeatNosTitle.setTypeface(utils.getTitleTypeface());
        confirmBoardingPointTitle.setTypeface(utils.getTitleTypeface());
        confirmBoardingTimeTitle.setTypeface(utils.getTitleTypeface());
        confirmBusTypeTitle.setTypeface(utils.getTitleTypeface());
        confirmOperatorNameTitle.setTypeface(utils.getTitleTypeface());
        confirmBusStartTitle.setTypeface(utils.getTitleTypeface());
        confirmPassengerNameTitle.setTypeface(utils.getTitleTypeface());

        cancelledSeatsText.setTypeface(utils.getContentTypeface());
        confirmBoardingPoint.setTypeface(utils.getContentTypeface());
        confirmBoardingTime.setTypeface(utils.getContentTypeface());
        confirmBusType.setTypeface(utils.getContentTypeface());
        confirmOperatorName.setTypeface(utils.getContentTypeface());
        confirmBusStart.setTypeface(utils.getContentTypeface());
        confirmPassengerName.setTypeface(utils.getContentTypeface());
        // Runs before the extras are read, while trip is still null. It therefore only sets card
        // and button visibility and clears action; the trip itself is drawn by the showTripDetails
        // call further down.
        showDetailState();

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            sourceScreen = extras.getString("TAG");
            origin = extras.getString("Origin");

            // The trip arrives as a Serializable extra, and its type picks the screen title below.
            trip = (ABTrip) extras.getSerializable("completeTrip");

            if (trip != null) {

                // Types other than upcoming, past and cancelled leave the title as the layout set
                // it. getType is called without a null check, so a trip passed in must carry a
                // type.
                if (trip.getType().equalsIgnoreCase(getString(R.string.upcoming))) {
                    titleText.setText(utils.formatTitle(getString(R.string.upcoming_trips) + " Ticket Details"));
                } else if (trip.getType().equalsIgnoreCase(getString(R.string.past))) {
                    titleText.setText(utils.formatTitle(getString(R.string.past_trips) + " Ticket Details"));
                } else if (trip.getType().equalsIgnoreCase(getString(R.string.cancelled))) {
                    titleText.setText(utils.formatTitle(getString(R.string.cancelled_trips) + " Ticket Details"));
                }
            }

            showTripDetails();

            // sourceScreen is dereferenced without a null check, so the TAG extra must be
            // supplied. In cancel mode the title and action switch to cancellation, and the trip
            // is reloaded from the local store by ticket number so that later updates act on the
            // saved record.
            if (sourceScreen.equalsIgnoreCase("ABCancelTicketFragment")) {
                titleText.setText(utils.formatTitle(getString(R.string.cancelTicket)));
                ticketNum = (String) extras.getSerializable("ticketNum");
                mobileNum = (String) extras.getSerializable("mobileNum");
                action = getString(R.string.cancelTicket);

                cancelResponse = (CancelTicketResponse) extras.getSerializable("cancelTicketResponse");

                try {

                    // Queries stored ABTrip records by the ticket_no column. If none match, or the
                    // query throws, the trip from the extras is kept.
                    ArrayList<ABTrip> trips = (ArrayList<ABTrip>) ABTrip.find(ABTrip.class,
                            "ticket_no = ? ", ticketNum);
                    if (trips != null && trips.size() > 0) {
                        trip = trips.get(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Draws the quote from cancelResponse over the details already shown and switches
                // to the cancel card.
                showCancelTicketDetails();
            }
        }

        // Handles the back arrow the same way as the system back key, then applies the custom exit
        // animation.
        backButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                onBackPressed();

                overridePendingTransition(R.anim.back1,
                        R.anim.back2);
            }
        });

        // Works in two taps. The first, while action is not already resend, opens the resend card;
        // the second validates the input and sends the request.
        resendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (action == null || !action.equalsIgnoreCase(getString(R.string.resendticket))) {

                    action = getString(R.string.resendticket);
                    showResendState();
                } else {

                    utils.hideKeyboard(ABTripDetailViewFragment.this);

                    request = new ABRequest();

                    // The booking's own number goes in mobile; the destination typed by the user
                    // goes in send_to_mobile or send_to_email below.
                    if (trip != null && trip.getPhone_number() != null) {
                        request.setMobile(trip.getPhone_number());
                    }

                    // Empty input is rejected before the format check runs.
                    if (emailEdit.getText().toString().equalsIgnoreCase("")) {

                        emailEdit.setError(getString(R.string.email_mobile_Emptyvalidation));
                        emailEdit.requestFocus();
                    } else {

                        // Accept either a 10-digit mobile number starting with 6-9 or a valid e-mail address
                        if (!(((emailEdit.getText().toString().startsWith("6")) ||
                                (emailEdit.getText().toString().startsWith("7"))
                                || (emailEdit.getText().toString().startsWith("8"))
                                || (emailEdit.getText().toString().startsWith("9"))) &&
                                (emailEdit.getText().toString().length() == 10)) &&
                                !utils.isValidEmail(emailEdit.getText().toString())
                                ) {
                            // For example, a ten-digit string starting with 8 passes as a mobile
                            // number, while a ten-digit string starting with 5 passes only if
                            // isValidEmail accepts it and otherwise ends up here.
                            emailEdit.setError(getString(R.string.email_mobile_validation));
                            emailEdit.requestFocus();
                        } else {

                            emailEdit.setError(null);

                            emailEdit.clearFocus();

                            // Exactly ten digits go to send_to_mobile; anything else that passed
                            // validation, such as an e-mail address, goes to send_to_email.
                            if (emailEdit.getText().toString().matches("[0-9]+") && emailEdit.getText().toString().length() == 10) {
                                request.setSend_to_mobile(emailEdit.getText().toString());
                            } else {
                                request.setSend_to_email(emailEdit.getText().toString());
                            }
                            // The ticket number is read from the displayed text, so it is whatever
                            // showTripDetails or showCancelTicketDetails last put there.
                            request.setTicket_no(ticketNumberText.getText().toString());

                            if (utils.isNetworkAvailable()) {
                                // The progress dialog stays up until onSuccess(ABLoginResponse) or
                                // onResendFailure hides it.
                                showProgressDialog();

                                ApiClient.getInstance(ABTripDetailViewFragment.this).resendTicket(request, ABTripDetailViewFragment.this);
                            } else {
                                showMessage(getString(R.string.no_internet_connection));
                            }
                        }

                    }

                }

            }
        });

        // Closes the screen and hands search data for the same route back to the caller. With a
        // trip loaded, result 1003 carries the trip's ids and date plus a mode of bookagain.
        // Otherwise, after a cancellation, result 1001 carries the ids from the confirm callback
        // and the date from the quote. Any exception is only logged, and the screen stays open.
        bookAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                action = getString(R.string.bookagain);

                try {

                    if (trip != null) {

                        ABSearchData searchData = new ABSearchData();
                        searchData.setSourceid(trip.getSourceid());
                        searchData.setDestinationid(trip.getDestinationid());


                        // Stored trips keep the journey date as dd-MMM-yyyy, while the search is
                        // given yyyy-MM-dd, so the date is parsed and reformatted. If parsing
                        // fails, the stored text is sent unchanged.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                        Calendar calendar = Calendar.getInstance();

                        String journeyDate = "";
                        try {
                            calendar.setTime(dateFormat.parse(trip.getJourneyDate()));
                            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            Date mAppliedDate = dateFormat.parse(dateFormat.format(calendar.getTime()));
                            journeyDate = dateFormat.format(calendar.getTime());
                        } catch (Exception e) {
                            journeyDate = trip.getJourneyDate();
                        }

                        searchData.setJdate(journeyDate);

                        // Station names are looked up in the app's cached station list. Because of
                        // the else-if, a station whose id matches the source is not also checked
                        // against the destination, and ids with no matching station leave their
                        // names unset.
                        ArrayList<ABStation> stations = ABOperatorMobileApp.getSingleton().stations;
                        if (stations != null && stations.size() > 0) {
                            for (int i = 0; i < stations.size(); i++) {
                                if ((stations.get(i).getStationId().equalsIgnoreCase(trip.getSourceid()))) {
                                    searchData.setSourcename(stations.get(i).getStationName());
                                } else if ((stations.get(i).getStationId().equalsIgnoreCase(trip.getDestinationid()))) {
                                    searchData.setDestinationname(stations.get(i).getStationName());
                                }
                            }
                        }

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Search", searchData);
                        bundle.putString("mode", action);
                        bundle.putBoolean("is_cancelled", isCancelled);

                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("searchInfo", bundle);
                        // onBackPressed also uses 1003 for a plain exit; here the bundle with
                        // Search, mode and is_cancelled is attached as well.
                        setResult(1003, resultIntent);

                        finish();
                    } else if (cancelResponse != null) {

                        ABSearchData searchData = new ABSearchData();

                        if (trip != null) {
                            if (trip.getSourceid() != null) {
                                searchData.setSourceid(trip.getSourceid());
                            }

                            if (trip.getDestinationid() != null) {
                                searchData.setDestinationid(trip.getDestinationid());
                            }

                            SimpleDateFormat dateDisplayFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                            Calendar calendar = Calendar.getInstance();

                            String journeyDate = "";
                            try {
                                if (trip != null && trip.getJourneyDate() != null) {
                                    calendar.setTime(dateDisplayFormat.parse(trip.getJourneyDate()));
                                }

                                dateDisplayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                Date mAppliedDate = dateDisplayFormat.parse(dateDisplayFormat.format(calendar.getTime()));
                                journeyDate = dateDisplayFormat.format(calendar.getTime());

                            } catch (Exception e) {

                                if (trip != null && trip.getJourneyDate() != null) {
                                    journeyDate = trip.getJourneyDate();
                                }
                            }

                            searchData.setJdate(journeyDate);

                            ArrayList<ABStation> stationArrayList = ABOperatorMobileApp.getSingleton().stations;

                            if (stationArrayList != null && stationArrayList.size() > 0) {

                                for (int i = 0; i < stationArrayList.size(); i++) {
                                    if (stationArrayList.get(i).getStationId().equalsIgnoreCase(trip.getSourceid())) {
                                        searchData.setSourcename(stationArrayList.get(i).getStationName());
                                    } else if (stationArrayList.get(i).getStationId().equalsIgnoreCase(trip.getDestinationid())) {
                                        searchData.setDestinationname(stationArrayList.get(i).getStationName());
                                    }
                                }
                            }
                        } else {

                            // The ids come from the last confirm response or stored trip, set in
                            // onSuccess(ConfirmCancelResponse). Either may still be null, which
                            // leaves that search id unset.
                            if (sourceId != null) {
                                searchData.setSourceid(sourceId);
                            }

                            if (destinationId != null) {
                                searchData.setDestinationid(destinationId);
                            }

                            // Journey dates in the cancellation quote use dd-MM-yyyy rather than
                            // the dd-MMM-yyyy of stored trips, so a different parse pattern is
                            // needed.
                            SimpleDateFormat dateDisplayFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            Calendar calendar = Calendar.getInstance();

                            String journeyDate = "";
                            try {


                                if (cancelResponse != null && cancelResponse.getTicketdetails() != null
                                        && cancelResponse.getTicketdetails().getJourney_Date() != null) {
                                    calendar.setTime(dateDisplayFormat.parse(cancelResponse.getTicketdetails().getJourney_Date()));
                                    dateDisplayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                    Date mAppliedDate = dateDisplayFormat.parse(dateDisplayFormat.format(calendar.getTime()));
                                    journeyDate = dateDisplayFormat.format(calendar.getTime());
                                }

                            } catch (Exception e) {
                                e.printStackTrace();

                                if (cancelResponse != null && cancelResponse.getTicketdetails() != null
                                        && cancelResponse.getTicketdetails().getJourney_Date() != null) {
                                    journeyDate = cancelResponse.getTicketdetails().getJourney_Date();
                                }
                            }

                            searchData.setJdate(journeyDate);

                            ArrayList<ABStation> stationArrayList = ABOperatorMobileApp.getSingleton().stations;

                            if (stationArrayList != null && stationArrayList.size() > 0) {

                                for (int i = 0; i < stationArrayList.size(); i++) {
                                    if (stationArrayList.get(i).getStationId().equalsIgnoreCase(sourceId)) {
                                        searchData.setSourcename(stationArrayList.get(i).getStationName());
                                    } else if (stationArrayList.get(i).getStationId().equalsIgnoreCase(destinationId)) {
                                        searchData.setDestinationname(stationArrayList.get(i).getStationName());
                                    }
                                }
                            }
                        }

                        Intent resultIntent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Search", searchData);
                        bundle.putBoolean("is_cancelled", isCancelled);
                        resultIntent.putExtra("searchInfo", bundle);
                        // Unlike the 1003 result above, this bundle carries no mode entry.
                        setResult(1001, resultIntent);

                        finish();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Confirms the cancellation shown on the cancel card. It reads cancelResponse and its
        // ticket and cancellation details without null checks, so it depends on the quote having
        // been loaded.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request = new ABRequest();

                request.setKey("");

                request.setTicket_num(cancelResponse.getTicketdetails().getTicketnumber());

                // The phone number comes from the trip when it is known, otherwise from the
                // mobileNum extra of cancel mode.
                if (trip != null && trip.getPhone_number() != null) {
                    request.setPhonenum(trip.getPhone_number());
                } else {
                    request.setPhonenum(mobileNum);
                }

                // Partial mode needs more than one passenger and a partial-cancellable flag equal
                // to the yes string, the same test showCancelTicketDetails used to draw the
                // checkboxes. For example, with seats L3 and L4 selected, cancel_seats becomes
                // L3,L4 and seatsflag is 1.
                if (cancelResponse.getPassengerdetails().size() > 1 && getString(R.string.yes).equalsIgnoreCase(cancelResponse.getCancellationdetails().getIsPartialCancellable())) {
                    StringBuilder seats = new StringBuilder();
                    StringBuilder namesCsv = new StringBuilder();

                    if (selectedSeats.size() > 0) {

                        for (int i = 0; i < selectedSeats.size(); i++) {
                            seats.append(selectedSeats.get(i));
                            namesCsv.append(cancelResponse.getPassengerdetails().get(i).getPassenger_Name());
                            if (i != selectedSeats.size() - 1) {
                                seats.append(",");
                                namesCsv.append(",");
                            }
                        }

                        request.setCancel_seats(seats.toString());

                        request.setSeatsflag("1");
                    } else {
                        // With nothing selected the request is not sent, and the user stays on the
                        // cancel card.
                        showMessage(getString(R.string.selectedseat_cancel));
                        return;
                    }
                } else {
                    // Otherwise every adult seat on the ticket is cancelled, and seatsflag is 0.
                    request.setCancel_seats(cancelResponse.getTicketdetails().getAdult_Seats());
                    request.setSeatsflag("0");
                }
                if (utils.isNetworkAvailable()) {
                    showProgressDialog();
                    ApiClient.getInstance(ABTripDetailViewFragment.this).confirmCancelTicket(request, ABTripDetailViewFragment.this);
                } else {
                    showMessage(getString(R.string.no_internet_connection));
                }
            }
        });

        // Switches to the cancel card at once, then fetches the cancellation quote, which
        // onSuccess(CancelTicketResponse) draws into the card. The request is built and sent only
        // when the trip has both a ticket number and a phone number.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                action = getString(R.string.cancelTicket);

                showCancelState();

                if (trip != null && trip.getTicketNo() != null && trip.getPhone_number() != null) {

                    request = new ABRequest();

                    request.setPhonenum(trip.getPhone_number());

                    request.setTicket_num(trip.getTicketNo());

                    if (utils.isNetworkAvailable()) {
                        showProgressDialog();

                        ApiClient.getInstance(ABTripDetailViewFragment.this).cancelTicket(request, ABTripDetailViewFragment.this);
                    } else {
                        // Without a network the screen falls back to the detail card, which also
                        // clears action, before the message appears.
                        showDetailState();
                        showMessage(getString(R.string.no_internet_connection));
                    }
                }
            }
        });
    }

    /**
     * Draws the trip into the detail card and the passenger table. It is called from onCreate and
     * from showDetailState, so it resets what it fills: the passenger table is emptied before rows
     * are added, and button visibility is set from the trip type. It does nothing while trip is
     * null.
     */
    private void showTripDetails() {

        if (trip != null) {

            fromText.setText(utils.formatText(trip.getSource()));
            toText.setText(utils.formatText(trip.getDestination()));

            String journeyDate = "";

            // Reformats the stored dd-MMM-yyyy date for display. Formatting it as yy-MMM-dd and
            // splitting on dashes gives the year, month and day parts. The text becomes the
            // weekday name from the EEEE pattern, a comma, the day and the month abbreviation,
            // with the year dropped. If parsing fails, the stored text is shown as is.
            dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

            try {

                calendar.setTime(dateFormat.parse(trip.getJourneyDate()));

                dateFormat = new SimpleDateFormat("yy-MMM-dd", Locale.US);

                Date journeyDay = dateFormat.parse(dateFormat.format(calendar.getTime()));

                String dateString = dateFormat.format(calendar.getTime());

                dateFormat = new SimpleDateFormat("EEEE", Locale.US);

                String dayString = dateFormat.format(journeyDay);

                String[] dateParts = dateString.split("-");

                journeyDate = dayString + ", " + dateParts[2] + " " + dateParts[1];

            } catch (Exception e) {
                e.printStackTrace();
                journeyDate = trip.getJourneyDate();
            }

            // The boarding time follows the date, separated by one space.
            dateText.setText(journeyDate + " " + trip.getBoardingTime());

            ticketNumberText.setText(trip.getTicketNo());
            seatNosText.setText(trip.getSelectedSeats());
            boardingPointText.setText(trip.getBoardingPlace());
            boardingTimeText.setText(trip.getBoardingTime());
            busTypeText.setText(trip.getBusType());
            operatorNameText.setText(trip.getOperatorName());
            landmarkText.setText(utils.formatText(trip.getLandmark()));

            boardingPointText.setText(trip.getBoardingPlace());

            reportingTimeText.setText(trip.getReportingTime());

            // Amounts may arrive with or without the rupee prefix. Text that already has it is
            // kept, bare text gets the prefix added, and a null amount shows the samplebasefare
            // string. The same rule applies to the three amounts below.
            if (trip.getAbhicash() != null && trip.getAbhicash().contains(getString(R.string.rupeestring))) {

                abhicashText.setText(trip.getAbhicash());
            } else if (trip.getAbhicash() != null && !trip.getAbhicash().contains(getString(R.string.rupeestring))) {

                abhicashText.setText(getString(R.string.rupeestring) + trip.getAbhicash());
            } else {
                abhicashText.setText(getString(R.string.samplebasefare));
            }

            if (trip.getServiceTaxAmount() != null && trip.getServiceTaxAmount().contains(getString(R.string.rupeestring))) {

                serviceTaxText.setText(trip.getServiceTaxAmount());
            } else if (trip.getServiceTaxAmount() != null && !trip.getServiceTaxAmount().contains(getString(R.string.rupeestring))) {

                serviceTaxText.setText(getString(R.string.rupeestring) + trip.getServiceTaxAmount());
            } else {
                serviceTaxText.setText(getString(R.string.samplebasefare));
            }

            if (trip.getInsuranceAmt() != null && trip.getInsuranceAmt().contains(getString(R.string.rupeestring))) {

                insuranceText.setText(trip.getInsuranceAmt());
            } else if (trip.getInsuranceAmt() != null && !trip.getInsuranceAmt().contains(getString(R.string.rupeestring))) {

                insuranceText.setText(getString(R.string.rupeestring) + trip.getInsuranceAmt());
            } else {
                insuranceText.setText(getString(R.string.samplebasefare));
            }

            if (trip.getDiscountAmt() != null && trip.getDiscountAmt().contains(getString(R.string.rupeestring))) {

                discountText.setText(trip.getDiscountAmt());
            } else if (trip.getDiscountAmt() != null && !trip.getDiscountAmt().contains(getString(R.string.rupeestring))) {

                discountText.setText(getString(R.string.rupeestring) + trip.getDiscountAmt());
            } else {
                discountText.setText(getString(R.string.samplebasefare));
            }

            // The total fills both the header fare and the bill, with the rupee prefix added when
            // it is missing.
            if (trip.getTotalAmount() != null && trip.getTotalAmount().contains(getString(R.string.rupeestring))) {
                billFareText.setText(trip.getTotalAmount());
                fareText.setText(trip.getTotalAmount());
            } else {
                billFareText.setText(getString(R.string.rupeestring) + trip.getTotalAmount());
                fareText.setText(getString(R.string.rupeestring) + trip.getTotalAmount());
            }

            if (trip != null && trip.getTicketNo() != null) {

                try {
                    passengers = new ArrayList<>();

                    // Passengers are stored apart from trips and linked through the ticket column,
                    // which holds the ticket number.
                    passengers = (ArrayList<TripPassengers>) TripPassengers.find(TripPassengers.class, "ticket=?", trip.getTicketNo());


                    if (passengers != null && passengers.size() > 0) {

                        passengerLayout.setVisibility(View.VISIBLE);
                        // For example, three stored passengers give the heading Fare (For 3
                        // seats).
                        fareForSeatsTitle.setText("Fare (For " + passengers.size() + " seats)");

                        // Clearing first keeps repeated calls from stacking duplicate rows.
                        passengerTable.removeAllViews();
                        LayoutInflater inflater = LayoutInflater.from(this);

                        for (int i = 0; i < passengers.size(); i++) {
                            View rowView = inflater.inflate(R.layout.row_passengers_ticketdetail, null);

                            TextView nameText = rowView.findViewById(R.id.nameTextView);
                            TextView genderText = rowView.findViewById(R.id.genderTextView);
                            TextView ageText = rowView.findViewById(R.id.ageTextView);
                            TextView seatNumText = rowView.findViewById(R.id.seatNumTextView);

                            nameText.setTypeface(utils.getContentTypeface());
                            genderText.setTypeface(utils.getContentTypeface());
                            ageText.setTypeface(utils.getContentTypeface());
                            genderText.setTypeface(utils.getContentTypeface());
                            seatNumText.setTypeface(utils.getContentTypeface());

                            // Rows are numbered from 1 in the order the store returns them.
                            nameText.setText(String.valueOf(i + 1) + ". " + passengers.get(i).getPassenger_Name());
                            seatNumText.setText(passengers.get(i).getSeat_Num());
                            genderText.setText(passengers.get(i).getGENDER_TYPE());
                            ageText.setText(passengers.get(i).getAge());
                            passengerTable.addView(rowView);
                        }
                    } else {

                        // With no stored passengers, a single row is built from the trip's own
                        // name and seat list, with gender and age hidden. If the trip has no name
                        // either, the passenger section is hidden.
                        if (trip.getName() != null) {


                            passengerLayout.setVisibility(View.VISIBLE);

                            passengerTable.removeAllViews();
                            LayoutInflater inflater = LayoutInflater.from(this);


                            View rowView = inflater.inflate(R.layout.row_passengers_ticketdetail, null);

                            TextView nameText = rowView.findViewById(R.id.nameTextView);
                            TextView genderText = rowView.findViewById(R.id.genderTextView);
                            TextView ageText = rowView.findViewById(R.id.ageTextView);
                            TextView seatNumText = rowView.findViewById(R.id.seatNumTextView);

                            nameText.setTypeface(utils.getContentTypeface());
                            genderText.setTypeface(utils.getContentTypeface());
                            ageText.setTypeface(utils.getContentTypeface());
                            genderText.setTypeface(utils.getContentTypeface());
                            seatNumText.setTypeface(utils.getContentTypeface());

                            nameText.setText(String.valueOf(1) + ". " + trip.getName());
                            seatNumText.setText(trip.getSelectedSeats());
                            genderText.setVisibility(View.GONE);
                            ageText.setVisibility(View.GONE);
                            passengerTable.addView(rowView);


                        } else {
                            passengerLayout.setVisibility(View.GONE);

                        }
                    }

                } catch (Exception e) {
                    // Errors from the query or from inflation are only logged, leaving the
                    // passenger section as it was.
                    e.printStackTrace();
                }


            }

            // Only upcoming trips can be cancelled or resent, so for any other type every action
            // button is hidden. The confirm layout and book-again button stay hidden in both
            // branches, since only the cancel and confirmation states show them.
            if (!trip.getType().equalsIgnoreCase(getString(R.string.upcoming))) {
                cancelButton.setVisibility(View.GONE);
                resendButton.setVisibility(View.GONE);
                confirmCancelLayout.setVisibility(View.GONE);
                bookAgainButton.setVisibility(View.GONE);
            } else {
                cancelButton.setVisibility(View.VISIBLE);
                resendButton.setVisibility(View.VISIBLE);
                confirmCancelLayout.setVisibility(View.GONE);
                bookAgainButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a one-button alert. It is skipped when the activity is finishing, because showing a
     * dialog on a finishing activity can fail with a bad window token. Each call replaces the
     * alertDialog field.
     */
    private void showMessage(String message) {

        if (!isFinishing()) {
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setMessage(message);
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.alert_ok),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
            // Only the OK button closes the alert.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }

    /**
     * Decides whether back returns to the detail card or closes the screen. From the cancel-ticket
     * screen it always finishes with 1001 and is_cancelled. Otherwise, while a cancel or resend
     * flow is open and nothing has been cancelled, it returns to the detail card. With no action,
     * or after a cancellation, it finishes with 1003 and no extras.
     */
    @Override
    public void onBackPressed() {
        if (!isLocked) {


            if (!sourceScreen.equalsIgnoreCase("ABCancelTicketFragment")) {

                if (action != null && !isCancelled) {
                    if ((action != null) && (action.equalsIgnoreCase(getString(R.string.cancelTicket)) || action.equalsIgnoreCase(getString(R.string.resendticket)))) {
                        showDetailState();
                    }
                } else {
                    Intent resultIntent = new Intent();
                    setResult(1003, resultIntent);

                    finish();
                }
            } else {
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_cancelled", isCancelled);
                resultIntent.putExtra("searchInfo", bundle);
                setResult(1001, resultIntent);
                finish();
            }
        }
    }


    /**
     * Each state method sets the visibility of every card and action button, so the screen is
     * fully determined by the last one called. The error state leaves only the error text, whose
     * message the caller sets.
     */
    private void showErrorState() {

        detailCard.setVisibility(View.GONE);

        errorText.setVisibility(View.VISIBLE);

        resendCard.setVisibility(View.GONE);

        cancelationCard.setVisibility(View.GONE);

        confirmationCard.setVisibility(View.GONE);

        confirmCancelLayout.setVisibility(View.GONE);

        bookAgainButton.setVisibility(View.GONE);

        resendButton.setVisibility(View.GONE);

        cancelButton.setVisibility(View.GONE);
    }

    /**
     * Returns to the plain detail view. It clears action and the e-mail input, shows the detail
     * card with cancel and resend, restores the title for the trip type and redraws the trip. The
     * redraw hides the buttons again for trips that are not upcoming.
     */
    private void showDetailState() {

        action = null;

        if (emailEdit != null) {
            emailEdit.setText("");
        }

        detailCard.setVisibility(View.VISIBLE);

        cancelationCard.setVisibility(View.GONE);

        errorText.setVisibility(View.GONE);

        resendCard.setVisibility(View.GONE);

        confirmationCard.setVisibility(View.GONE);

        cancelButton.setVisibility(View.VISIBLE);

        confirmCancelLayout.setVisibility(View.GONE);

        resendButton.setVisibility(View.VISIBLE);

        bookAgainButton.setVisibility(View.GONE);

        if (trip != null) {
            if (trip.getType().equalsIgnoreCase(getString(R.string.upcoming))) {
                titleText.setText(utils.formatTitle(getString(R.string.upcoming_trips) + " Ticket Details"));
            } else if (trip.getType().equalsIgnoreCase(getString(R.string.past))) {
                titleText.setText(utils.formatTitle(getString(R.string.past_trips) + " Ticket Details"));
            } else if (trip.getType().equalsIgnoreCase(getString(R.string.cancelled))) {
                titleText.setText(utils.formatTitle(getString(R.string.cancelled_trips) + " Ticket Details"));
            }
        }

        showTripDetails();
    }

    /**
     * Resend keeps its own button visible because the second tap on it sends the request.
     */
    private void showResendState() {

        detailCard.setVisibility(View.GONE);

        errorText.setVisibility(View.GONE);

        resendCard.setVisibility(View.VISIBLE);

        cancelationCard.setVisibility(View.GONE);

        confirmationCard.setVisibility(View.GONE);

        confirmCancelLayout.setVisibility(View.GONE);

        cancelButton.setVisibility(View.GONE);

        resendButton.setVisibility(View.VISIBLE);

        bookAgainButton.setVisibility(View.GONE);

        titleText.setText(utils.formatTitle(getString(R.string.resendticket)));

    }

    /**
     * Shows the quote card and the Yes button layout, and changes the title to the cancel text.
     */
    private void showCancelState() {

        detailCard.setVisibility(View.GONE);

        errorText.setVisibility(View.GONE);

        resendCard.setVisibility(View.GONE);

        confirmationCard.setVisibility(View.GONE);

        cancelationCard.setVisibility(View.VISIBLE);

        confirmCancelLayout.setVisibility(View.VISIBLE);

        cancelButton.setVisibility(View.GONE);

        resendButton.setVisibility(View.GONE);

        bookAgainButton.setVisibility(View.GONE);

        titleText.setText(utils.formatTitle(getString(R.string.cancelTicket)));
    }

    /**
     * Shown after a successful cancellation; book again appears only in this state.
     */
    private void showConfirmationState() {

        detailCard.setVisibility(View.GONE);

        errorText.setVisibility(View.GONE);

        resendCard.setVisibility(View.GONE);

        cancelationCard.setVisibility(View.GONE);

        confirmationCard.setVisibility(View.VISIBLE);

        bookAgainButton.setVisibility(View.VISIBLE);

        confirmCancelLayout.setVisibility(View.GONE);

        cancelButton.setVisibility(View.GONE);

        resendButton.setVisibility(View.GONE);

        titleText.setText(utils.formatTitle(getString(R.string.confirmation)));
    }

    /**
     * Callback for the cancel lookup. When isSaved is false, the response is the cancellation
     * quote and is drawn on the cancel card. When isSaved is true, it describes the replacement
     * ticket issued by a partial cancellation and is saved as a new upcoming trip with its
     * passengers, while the confirmation card stays on screen. A missing or non-Success status
     * shows the error state with the server message, or with a fallback chosen by isSaved.
     */
    @Override
    public void onSuccess(CancelTicketResponse lookupResponse) {
        hideProgressDialog();

        if (lookupResponse != null && lookupResponse.getStatus() != null && lookupResponse.getStatus().equalsIgnoreCase("Success")) {

            if (!isSaved) {
                cancelResponse = lookupResponse;

                showCancelTicketDetails();
            } else {

                // Required fields are copied straight from the lookup; the optional ones below are
                // copied only when present and left unset otherwise.
                updatedTrip = new ABTrip();

                Calendar journeyCalendar = Calendar.getInstance();

                // The response date is dd-MM-yyyy. It is saved as dd-MMM-yyyy, the pattern that
                // showTripDetails and book again parse for stored trips. If parsing fails, the raw
                // text is stored.
                SimpleDateFormat dateDisplayFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                try {
                    journeyCalendar.setTime(dateDisplayFormat.parse(lookupResponse.getTicketdetails().getJourney_Date()));

                    dateDisplayFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

                    updatedTrip.setJourneyDate(dateDisplayFormat.format(journeyCalendar.getTime()));

                } catch (ParseException e) {
                    e.printStackTrace();
                    updatedTrip.setJourneyDate(lookupResponse.getTicketdetails().getJourney_Date());
                }


                // The replacement ticket is saved as an upcoming trip.
                updatedTrip.setType(getResources().getString(R.string.upcoming));
                updatedTrip.setBoardingPlace(lookupResponse.getTicketdetails().getBoarding_Place_Name());
                updatedTrip.setBoardingTime(lookupResponse.getTicketdetails().getBoarding_time());
                updatedTrip.setBusType(utils.formatText(lookupResponse.getTicketdetails().getLayouttype()));
                updatedTrip.setSource(lookupResponse.getTicketdetails().getSource_name());
                updatedTrip.setDestination(lookupResponse.getTicketdetails().getDest_name());
                updatedTrip.setName(lookupResponse.getTicketdetails().getName());
                updatedTrip.setOperatorName(lookupResponse.getTicketdetails().getOperatorname());
                updatedTrip.setStartTime(lookupResponse.getTicketdetails().getBus_Start_Time());
                updatedTrip.setTotalAmount(lookupResponse.getTicketdetails().getCollect_amt());
                updatedTrip.setTicketNo(lookupResponse.getTicketdetails().getTicketnumber());
                updatedTrip.setSelectedSeats(lookupResponse.getTicketdetails().getAdult_Seats());
                // The station ids were set from the confirm response or the original trip before
                // this lookup was sent.
                if (sourceId != null) {
                    updatedTrip.setSourceid(sourceId);
                }

                if (destinationId != null) {
                    updatedTrip.setDestinationid(destinationId);
                }

                if (trip != null && trip.getPhone_number() != null) {
                    updatedTrip.setPhone_number(trip.getPhone_number());
                } else {
                    updatedTrip.setPhone_number(mobileNum);
                }

                if (lookupResponse.getTicketdetails() != null && lookupResponse.getTicketdetails().getLandmark() != null) {
                    updatedTrip.setLandmark(lookupResponse.getTicketdetails().getLandmark());
                }

                if (lookupResponse != null && lookupResponse.getTicketdetails() != null && lookupResponse.getTicketdetails().getService_Tax_Amount() != null) {
                    updatedTrip.setServiceTaxAmount(lookupResponse.getTicketdetails().getService_Tax_Amount());
                }


                if (lookupResponse != null && lookupResponse.getTicketdetails() != null && lookupResponse.getTicketdetails().getDiscount_Amt() != null) {
                    updatedTrip.setDiscountAmt(lookupResponse.getTicketdetails().getDiscount_Amt());
                }

                if (lookupResponse != null && lookupResponse.getTicketdetails() != null && lookupResponse.getTicketdetails().getReportingTime() != null) {
                    updatedTrip.setReportingTime(lookupResponse.getTicketdetails().getReportingTime());
                }

                if (lookupResponse != null && lookupResponse.getTicketdetails() != null && lookupResponse.getTicketdetails().getInsuranceAmt() != null) {
                    updatedTrip.setInsuranceAmt(lookupResponse.getTicketdetails().getInsuranceAmt());
                }

                if (lookupResponse != null && lookupResponse.getTicketdetails() != null && lookupResponse.getTicketdetails().getAbhicash() != null) {
                    updatedTrip.setAbhicash(lookupResponse.getTicketdetails().getAbhicash());
                }

                // Saving a new ABTrip adds a record. The original ticket's record is updated
                // separately by the confirm callback.
                updatedTrip.save();


                // Each passenger of the replacement ticket gets its own TripPassengers row. Null
                // fields are stored as empty strings, so they later show as blanks.
                for (ABCancelPassengerDetails passengerDetails : lookupResponse.getPassengerdetails()) {
                    TripPassengers tripPassenger = new TripPassengers();

                    if (passengerDetails.getAge() != null) {
                        tripPassenger.setAge(passengerDetails.getAge());
                    } else {
                        tripPassenger.setAge("");
                    }

                    if (passengerDetails.getGENDER_TYPE() != null) {

                        tripPassenger.setGENDER_TYPE(passengerDetails.getGENDER_TYPE());
                    } else {
                        tripPassenger.setGENDER_TYPE("");
                    }

                    if (passengerDetails.getPassenger_Name() != null) {

                        tripPassenger.setPassenger_Name(passengerDetails.getPassenger_Name());
                    } else {
                        tripPassenger.setPassenger_Name("");
                    }
                    if (passengerDetails.getSeat_Num() != null) {

                        tripPassenger.setSeat_Num(passengerDetails.getSeat_Num());
                    } else {
                        tripPassenger.setSeat_Num("");
                    }
                    // The passenger rows are keyed by the ticket number from the response, failing
                    // that an empty string.
                    if (lookupResponse != null && lookupResponse.getTicketdetails() != null && lookupResponse.getTicketdetails().getTicketnumber() != null) {
                        tripPassenger.setTicket(lookupResponse.getTicketdetails().getTicketnumber());
                    } else {
                        tripPassenger.setTicket("");
                    }
                    tripPassenger.save();
                }
                isSaved = true;
            }
        } else {
            // When isSaved is false the lookup was for the quote, so the ticket-retrieval message
            // is the fallback; when it is true, the generic message is used instead.
            if (!isSaved) {

                showErrorState();

                errorText.setText(lookupResponse != null && lookupResponse.getMessage() != null ? lookupResponse.getMessage() : getString(R.string.retreive_ticket_error));
            } else {
                showErrorState();

                errorText.setText(lookupResponse != null && lookupResponse.getMessage() != null ? lookupResponse.getMessage() : getString(R.string.something_went_wrong));
            }
        }
    }

    /**
     * A failed lookup replaces the screen with the error state and a generic message.
     */
    @Override
    public void onCancelTicketFailure(String error) {
        hideProgressDialog();

        showErrorState();

        errorText.setText(getString(R.string.something_went_wrong));
    }

    /**
     * Draws the cancellation quote: header fields, fare breakdown, refund estimate, policy rows
     * and the passenger list, then switches to the cancel card. It needs cancelResponse with
     * ticket details and cancellation details. Passenger rows get checkboxes only in partial mode.
     */
    private void showCancelTicketDetails() {

        fromText.setText(utils.formatText(cancelResponse.getTicketdetails().getSource_name()));

        toText.setText(utils.formatText(cancelResponse.getTicketdetails().getDest_name()));

        String journeyDate = "";
        // Same weekday, day and month display as showTripDetails, but the quote's date is parsed
        // as dd-MM-yyyy.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        try {
            Date journeyDay;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateFormat.parse(cancelResponse.getTicketdetails().getJourney_Date()));
            dateFormat = new SimpleDateFormat("yy-MMM-dd", Locale.US);
            journeyDay = dateFormat.parse(dateFormat.format(calendar.getTime()));

            String dateString = dateFormat.format(calendar.getTime());
            dateFormat = new SimpleDateFormat("EEEE", Locale.US);
            String day = dateFormat.format(journeyDay);
            String[] dateParts = dateString.split("-");
            journeyDate = day + ", " + dateParts[2] + " " + dateParts[1];
        } catch (Exception e) {
            e.printStackTrace();
            journeyDate = cancelResponse.getTicketdetails().getJourney_Date();
        }

        dateText.setText(journeyDate + " " + cancelResponse.getTicketdetails().getBoarding_time());

        ticketNumberText.setText(cancelResponse.getTicketdetails().getTicketnumber());

        landmarkText.setText(utils.formatText(cancelResponse.getTicketdetails().getLandmark()));

        // The header fare shows the original amount, with the rupee prefix added when it is
        // missing.
        if (cancelResponse.getTicketdetails().getOriginal_Amount().contains(getString(R.string.rupeestring))) {
            fareText.setText(cancelResponse.getTicketdetails().getOriginal_Amount());
        } else {
            fareText.setText(getString(R.string.rupeestring) + cancelResponse.getTicketdetails().getOriginal_Amount());
        }

        showCancelState();

        // Deductions get a (-) suffix and additions a (+) suffix. An empty value shows the
        // samplebasefare string, and a null value leaves the line's earlier text.
        if (cancelResponse.getTicketdetails().getCancellationcharges() != null) {

            if (!cancelResponse.getTicketdetails().getCancellationcharges().equalsIgnoreCase("")) {

                chargesText.setText(getString(R.string.rupeestring) + cancelResponse.getTicketdetails().getCancellationcharges() + "(-)");
            } else {
                chargesText.setText(getString(R.string.samplebasefare));
            }
        }


        if (cancelResponse.getTicketdetails().getDiscount_Amt() != null) {

            if (!cancelResponse.getTicketdetails().getDiscount_Amt().equalsIgnoreCase("")) {

                discountChargesText.setText(getString(R.string.rupeestring) + cancelResponse.getTicketdetails().getDiscount_Amt() + "(-)");
            } else {
                discountChargesText.setText(getString(R.string.samplebasefare));
            }
        }


        if (cancelResponse.getTicketdetails().getOriginal_Amount() != null) {

            if (!cancelResponse.getTicketdetails().getOriginal_Amount().equalsIgnoreCase("")) {

                totalFareText.setText(getString(R.string.rupeestring) + cancelResponse.getTicketdetails().getOriginal_Amount() + "(+)");

            } else {
                totalFareText.setText(getString(R.string.samplebasefare));
            }
        }


        if (cancelResponse.getTicketdetails().getOriginal_Amount() != null) {

            if (!cancelResponse.getTicketdetails().getOriginal_Amount().equalsIgnoreCase("")) {

                // This line shows the service tax amount; whether it is filled or shows
                // samplebasefare is decided by the original amount.
                ticketFareText.setText(getString(R.string.rupeestring) + cancelResponse.getTicketdetails().getService_Tax_Amount() + "(+)");

            } else {
                ticketFareText.setText(getString(R.string.samplebasefare));
            }
        }

        // The approximate refund comes from the cancellation details rather than the ticket
        // details.
        if (cancelResponse.getCancellationdetails().getReturn_amount() != null) {

            if (!cancelResponse.getCancellationdetails().getReturn_amount().equalsIgnoreCase("")) {

                approxRefundText.setText(getString(R.string.rupeestring) + cancelResponse.getCancellationdetails().getReturn_amount());

            } else {
                approxRefundText.setText(getString(R.string.samplebasefare));
            }
        }

        // Policy rows are rebuilt on every call. The policy heading and divider are made visible
        // inside the loop, so this method shows them only when there is at least one condition.
        cancelPolicyContainer.removeAllViews();

        if (cancelResponse.getCancellationdetails() != null && cancelResponse.getCancellationdetails().getConditions() != null) {

            LayoutInflater inflater = LayoutInflater.from(this);

            for (int i = 0; i < cancelResponse.getCancellationdetails().getConditions().size(); i++) {
                View rowView = inflater.inflate(R.layout.row_cancel_policy, null);

                TextView conditionText = rowView.findViewById(R.id.busstarttimeTextView);
                TextView refundText = rowView.findViewById(R.id.returnamountTextView);

                conditionText.setVisibility(View.VISIBLE);
                refundText.setVisibility(View.VISIBLE);

                cancelPolicyLayout.setVisibility(View.VISIBLE);
                policyDivider.setVisibility(View.VISIBLE);

                conditionText.setTypeface(utils.getContentTypeface());
                refundText.setTypeface(utils.getContentTypeface());

                conditionText.setText(cancelResponse.getCancellationdetails().getConditions().get(i).getCondition());
                refundText.setText(cancelResponse.getCancellationdetails().getConditions().get(i).getRefundPercentage());
                cancelPolicyContainer.addView(rowView);
            }

        }

        // The passenger section starts hidden and the selection is cleared, so no seat from an
        // earlier quote carries over into the Yes handler.
        cancelPassengerLayout.setVisibility(View.GONE);
        selectedSeats.clear();
        if (cancelResponse.getCancellationdetails().getIsPartialCancellable() != null) {

            // The checkbox rows appear when there is more than one passenger and partial cancel
            // is allowed, the same conditions as in the confirm handler.
            if (cancelResponse.getPassengerdetails().size() > 1 && cancelResponse.getCancellationdetails().getIsPartialCancellable().equalsIgnoreCase(getString(R.string.yes))) {

                partialLayout.removeAllViews();


                partialLayout.setVisibility(View.VISIBLE);

                cancelPassengerLayout.setVisibility(View.VISIBLE);

                selectAllLayout.setVisibility(View.VISIBLE);

                // Every checkbox starts unchecked. The listeners read the tag text, Selected or
                // NotSelected, as the checkbox state, not the image.
                selectAllImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_checkbox));

                selectAllImage.setTag("NotSelected");


                LayoutInflater inflater = LayoutInflater.from(this);

                for (int i = 0; i < cancelResponse.getPassengerdetails().size(); i++) {
                    View rowView = inflater.inflate(R.layout.row_cancel_passenger, null);

                    TextView nameText = rowView.findViewById(R.id.passengernameTextView);
                    TextView ageText = rowView.findViewById(R.id.passengerageTextView);
                    TextView genderText = rowView.findViewById(R.id.passengergenderTextView);
                    ImageView checkImage = rowView.findViewById(R.id.checkButton);
                    TableRow checkLayout = rowView.findViewById(R.id.checkLayout);
                    TextView seatNumText = rowView.findViewById(R.id.passengerseatTextView);


                    checkImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_checkbox));

                    checkImage.setTag("NotSelected");

                    nameText.setTypeface(utils.getContentTypeface());
                    ageText.setTypeface(utils.getContentTypeface());
                    genderText.setTypeface(utils.getContentTypeface());
                    seatNumText.setTypeface(utils.getContentTypeface());


                    nameText.setText(String.valueOf(i + 1) + ". " + cancelResponse.getPassengerdetails().get(i).getPassenger_Name());
                    ageText.setText(cancelResponse.getPassengerdetails().get(i).getAge());
                    genderText.setText(cancelResponse.getPassengerdetails().get(i).getGENDER_TYPE());
                    seatNumText.setText(cancelResponse.getPassengerdetails().get(i).getSeat_Num());
                    // The row carries its passenger details as a tag, and the click handler reads
                    // the seat number from it.
                    checkLayout.setTag(cancelResponse.getPassengerdetails().get(i));
                    checkLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewGroup checkRow = (ViewGroup) v;

                            // The check image is the fifth child of the passenger row
                            ImageView checkImage = (ImageView) checkRow.getChildAt(4);

                            // Tapping toggles the checkbox and adds or removes the seat, keeping
                            // selectedSeats free of duplicates.
                            if (checkImage.getTag().toString().equalsIgnoreCase("Selected")) {

                                checkImage.setImageDrawable(ContextCompat.getDrawable(ABTripDetailViewFragment.this, R.drawable.ic_checkbox));

                                checkImage.setTag("NotSelected");

                                if (v.getTag() != null) {
                                    ABCancelPassengerDetails details = (ABCancelPassengerDetails) v.getTag();

                                    if (selectedSeats.contains(details.getSeat_Num())) {
                                        selectedSeats.remove(details.getSeat_Num());
                                    }
                                }

                            } else {

                                checkImage.setImageDrawable(ContextCompat.getDrawable(ABTripDetailViewFragment.this, R.drawable.ic_checkboxselected));

                                checkImage.setTag("Selected");

                                ABCancelPassengerDetails details = (ABCancelPassengerDetails) v.getTag();

                                if (!selectedSeats.contains(details.getSeat_Num())) {
                                    selectedSeats.add(details.getSeat_Num());
                                }
                            }

                            // The select-all box follows the count. With three passengers,
                            // checking two leaves it unchecked, and checking the third turns it
                            // on.
                            if (selectedSeats.size() == cancelResponse.getPassengerdetails().size()) {
                                selectAllImage.setImageDrawable(ContextCompat.getDrawable(ABTripDetailViewFragment.this, R.drawable.ic_checkboxselected));

                                selectAllImage.setTag("Selected");

                                selectAllLayout.setTag("Selected");
                            } else {

                                selectAllImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_checkbox));

                                selectAllImage.setTag("NotSelected");
                                selectAllLayout.setTag("NotSelected");

                            }

                        }
                    });

                    partialLayout.addView(rowView);
                }

                // Select all toggles every row together. It finds its own image as the second
                // child of its row and reaches the passenger rows through the parent layout, so a
                // change to that structure breaks the lookup.
                selectAllLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ViewGroup selectAllRow = (ViewGroup) v;

                        ImageView selectAllImage = (ImageView) selectAllRow.getChildAt(1);

                        ViewGroup parentLayout = (ViewGroup) selectAllRow.getParent();

                        // The passenger rows are held in the third child of the parent layout
                        if (parentLayout.getChildCount() == 3) {

                            ViewGroup partialLayout = (ViewGroup) parentLayout.getChildAt(2);

                            if (selectAllImage.getTag().toString().equalsIgnoreCase("Selected")) {

                                selectAllImage.setImageDrawable(ContextCompat.getDrawable(ABTripDetailViewFragment.this, R.drawable.ic_checkbox));

                                selectAllImage.setTag("NotSelected");

                                // Unchecking removes every passenger's seat. The row at index i is
                                // taken to belong to passenger i, since both were added in the
                                // same order.
                                for (int i = 0; i < cancelResponse.getPassengerdetails().size(); i++) {


                                    if (selectedSeats.contains(cancelResponse.getPassengerdetails().get(i).getSeat_Num())) {
                                        selectedSeats.remove(cancelResponse.getPassengerdetails().get(i).getSeat_Num());
                                    }

                                    LinearLayout rowLayout = (LinearLayout) partialLayout.getChildAt(i);

                                    ImageView checkImage = (ImageView) rowLayout.getChildAt(4);

                                    checkImage.setImageDrawable(ContextCompat.getDrawable(ABTripDetailViewFragment.this, R.drawable.ic_checkbox));

                                    checkImage.setTag("NotSelected");


                                    checkImage.invalidate();

                                }
                            } else {

                                selectAllImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_checkboxselected));

                                selectAllImage.setTag("Selected");

                                // Checking adds any seat not yet selected and marks every row, so
                                // afterwards selectedSeats holds each seat once.
                                for (int i = 0; i < cancelResponse.getPassengerdetails().size(); i++) {


                                    if (!selectedSeats.contains(cancelResponse.getPassengerdetails().get(i).getSeat_Num())) {
                                        selectedSeats.add(cancelResponse.getPassengerdetails().get(i).getSeat_Num());
                                    }

                                    LinearLayout rowLayout = (LinearLayout) partialLayout.getChildAt(i);

                                    ImageView checkImage = (ImageView) rowLayout.getChildAt(4);

                                    checkImage.setImageDrawable(ContextCompat.getDrawable(ABTripDetailViewFragment.this, R.drawable.ic_checkboxselected));

                                    checkImage.setTag("Selected");

                                    checkImage.invalidate();

                                }
                            }
                        }
                    }
                });

            } else {
                // Without partial cancellation every seat is cancelled together. The rows are
                // listed with their checkboxes hidden, and each seat is put into selectedSeats up
                // front.
                if (cancelResponse.getPassengerdetails() != null && cancelResponse.getPassengerdetails().size() > 0) {
                    partialLayout.removeAllViews();

                    partialLayout.setVisibility(View.VISIBLE);

                    cancelPassengerLayout.setVisibility(View.VISIBLE);

                    LayoutInflater inflater = LayoutInflater.from(this);

                    for (int i = 0; i < cancelResponse.getPassengerdetails().size(); i++) {
                        View rowView = inflater.inflate(R.layout.row_cancel_passenger, null);

                        TextView nameText = rowView.findViewById(R.id.passengernameTextView);
                        TextView ageText = rowView.findViewById(R.id.passengerageTextView);
                        TextView genderText = rowView.findViewById(R.id.passengergenderTextView);
                        ImageView checkImage = rowView.findViewById(R.id.checkButton);
                        LinearLayout checkLayout = rowView.findViewById(R.id.checkLayout);
                        TextView seatNumText = rowView.findViewById(R.id.passengerseatTextView);


                        checkImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_checkbox));

                        checkImage.setTag("Selected");

                        checkImage.setVisibility(View.GONE);



                        nameText.setTypeface(utils.getContentTypeface());
                        ageText.setTypeface(utils.getContentTypeface());
                        genderText.setTypeface(utils.getContentTypeface());
                        seatNumText.setTypeface(utils.getContentTypeface());

                        nameText.setText(String.valueOf(1) + ". " + cancelResponse.getPassengerdetails().get(i).getPassenger_Name());
                        ageText.setText(cancelResponse.getPassengerdetails().get(i).getAge());
                        genderText.setText(cancelResponse.getPassengerdetails().get(i).getGENDER_TYPE());
                        seatNumText.setText(cancelResponse.getPassengerdetails().get(i).getSeat_Num());

                        checkLayout.setTag(cancelResponse.getPassengerdetails().get(i));

                        if (!selectedSeats.contains(cancelResponse.getPassengerdetails().get(i).getSeat_Num())) {
                            selectedSeats.add(cancelResponse.getPassengerdetails().get(i).getSeat_Num());
                        }

                        partialLayout.addView(rowView);
                    }

                } else {
                    // If the quote lists no passengers, the passenger section stays hidden.
                    cancelPassengerLayout.setVisibility(View.GONE);
                }
            }

        }

    }

    /**
     * Set true after a successful resend.
     */
    boolean isResent;

    /**
     * Callback for resend. On Success the screen returns to the detail card, and the server
     * message, or a default, is shown either way. A null response only hides the progress dialog.
     */
    @Override
    public void onSuccess(ABLoginResponse resendResponse) {
        hideProgressDialog();

        if (resendResponse != null) {

            if (resendResponse.getStatus() != null && resendResponse.getStatus().equalsIgnoreCase("Success")) {

                isResent = true;

                showDetailState();
            }

            showMessage(resendResponse.getMessage() != null ? resendResponse.getMessage() : getString(R.string.ticket_details_resend));
        }

    }

    /**
     * Shows the error text itself when there is one, otherwise a generic message.
     */
    @Override
    public void onResendFailure(String error) {
        hideProgressDialog();

        showMessage(error == null ? getString(R.string.something_went_wrong) : error);
    }

    /**
     * Callback for the confirmed cancellation. On Success it fills and shows the confirmation card
     * and marks the stored original ticket cancelled with its cancelled seats and refund. When a
     * new PNR was issued, it also looks up that ticket so the lookup callback saves it. When the
     * server reports the ticket already cancelled, the stored trip is marked cancelled using the
     * seats in the request. Other failures only show a message.
     */
    @Override
    public void onSuccess(ConfirmCancelResponse confirmResponse) {

        hideProgressDialog();

        if (confirmResponse != null) {


            if (confirmResponse.getStatus() != null && confirmResponse.getStatus().equalsIgnoreCase("Success")) {

                if (confirmResponse != null) {
                    if (confirmResponse.getMessage() != null) {
                        showMessage(confirmResponse.getMessage());
                    } else {
                        showMessage(getString(R.string.cancel_success));
                    }
                }

                isCancelled = true;

                // Refund, seats and name come from this response; boarding and bus details come
                // from the quote still held in cancelResponse.
                refundFare.setText(getString(R.string.rupeestring) + confirmResponse.getReturn_amount());

                cancelledSeatsText.setText(confirmResponse.getCancelled_seats());

                confirmBoardingPoint.setText(cancelResponse.getTicketdetails().getBoarding_Place_Name());

                confirmBoardingTime.setText(cancelResponse.getTicketdetails().getBoarding_time());

                confirmBusType.setText(cancelResponse.getTicketdetails().getLayouttype());

                confirmOperatorName.setText(cancelResponse.getTicketdetails().getOperatorname());

                confirmBusStart.setText(cancelResponse.getTicketdetails().getBus_Start_Time());

                confirmPassengerName.setText(confirmResponse.getName());


                // These ids are kept for book again, which needs them when no trip is loaded.
                if (confirmResponse.getSource_Id() != null) {
                    sourceId = confirmResponse.getSource_Id();
                }

                if (confirmResponse.getDestination_Id() != null) {
                    destinationId = confirmResponse.getDestination_Id();
                }

                showConfirmationState();

                // A new PNR means the seats that were not cancelled moved to a replacement ticket.
                if (confirmResponse.getNewPNR() != null) {

                    newPnrText.setText(confirmResponse.getNewPNR());

                    newPnrTitle.setVisibility(View.VISIBLE);
                    newPnrText.setVisibility(View.VISIBLE);
                    List<ABTrip> trips = null;
                    try {
                        trips = ABTrip.find(ABTrip.class,
                                "ticket_no=?", cancelResponse.getTicketdetails().getTicketnumber());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    if (trips != null && trips.size() > 0) {
                        updatedTrip = new ABTrip();
                        updatedTrip = trips.get(0);
                    }

                    // The confirm request object is reused for the lookup, now carrying the new
                    // PNR and the response's mobile number. Setting isSaved before sending makes
                    // onSuccess(CancelTicketResponse) save the result as a new trip instead of
                    // drawing a quote.
                    if (updatedTrip != null) {
                        if (utils.isNetworkAvailable()) {

                            request.setKey("");

                            request.setTicket_num(confirmResponse.getNewPNR());

                            request.setPhonenum(confirmResponse.getMobile());

                            isSaved = true;
                            showProgressDialog();

                            ApiClient.getInstance(this).cancelTicket(request, this);
                        } else {
                            showMessage(getString(R.string.no_internet_connection));
                        }
                    }
                } else {
                    newPnrText.setVisibility(View.GONE);
                    newPnrTitle.setVisibility(View.GONE);
                }

                // Reloads the original ticket's stored record and marks it cancelled. Its seat
                // list becomes the cancelled seats and its total becomes the refund amount.
                List<ABTrip> trips = null;
                try {
                    trips = ABTrip.find(ABTrip.class,
                            "ticket_no=?", cancelResponse.getTicketdetails().getTicketnumber());
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (trips != null && trips.size() > 0) {
                    updatedTrip = new ABTrip();
                    updatedTrip = trips.get(0);
                }

                if (updatedTrip != null) {


                    if (updatedTrip.getSourceid() != null) {
                        sourceId = updatedTrip.getSourceid();
                    }

                    if (updatedTrip.getDestinationid() != null) {
                        destinationId = updatedTrip.getDestinationid();
                    }


                    if (confirmResponse.getCancelled_seats() != null) {
                        updatedTrip.setSelectedSeats(confirmResponse.getCancelled_seats());
                    }

                    if (confirmResponse.getReturn_amount() != null) {
                        updatedTrip.setTotalAmount(confirmResponse.getReturn_amount());
                    }
                    updatedTrip.setType(getString(R.string.cancelled));
                    updatedTrip.save();

                    passengers = (ArrayList<TripPassengers>) TripPassengers.find(TripPassengers.class,
                            "ticket=?", cancelResponse.getTicketdetails().getTicketnumber());

                    // Passengers are pruned only when a new PNR exists. Those whose seats were not
                    // cancelled are removed from the original ticket, and the lookup callback
                    // saves the new ticket's passengers under the new number.
                    if (confirmResponse.getNewPNR() != null && confirmResponse.getNewPNR().length() > 0) {

                        if (passengers != null && passengers.size() > 0) {

                            for (int i = 0; i < passengers.size(); i++) {

                                // For each stored passenger, the passenger's seat is looked up
                                // in the cancelled seats. The row is deleted when its seat is
                                // not among them.
                                String[] cancelledSeats = {};

                                // With cancelled seats L3,L4 the split gives L3 and L4, so of
                                // stored passengers on L3, L4 and L5, only L5 is deleted. A single
                                // seat without a comma becomes a one-element array.
                                if (confirmResponse.getCancelled_seats().contains(",")) {

                                    cancelledSeats = new String[confirmResponse.getCancelled_seats().split(",").length];
                                    cancelledSeats = confirmResponse.getCancelled_seats().split(",");
                                } else {
                                    cancelledSeats = new String[1];
                                    cancelledSeats[0] = confirmResponse.getCancelled_seats();
                                }

                                if (!Arrays.asList(cancelledSeats).contains(passengers.get(i).getSeat_Num())) {
                                    passengers.get(i).delete();
                                }
                            }
                        }
                    }

                    // Reloading leaves the field holding only the rows that survived the deletion.
                    passengers = (ArrayList<TripPassengers>) TripPassengers.find(TripPassengers.class,
                            "ticket=?", cancelResponse.getTicketdetails().getTicketnumber());
                }
            } else {

                // A failed confirm first makes the error text visible; the already-cancelled
                // branch then switches to the error state.
                errorText.setVisibility(View.VISIBLE);

                // When the server says the ticket is already cancelled, the local record is
                // updated as in the success path, except that the seat list comes from the seats
                // in the request just sent.
                if (confirmResponse.getIs_already_cancelled() != null && confirmResponse.getIs_already_cancelled().equalsIgnoreCase("yes")) {
                    if (confirmResponse.getMessage() != null) {
                        errorText.setText(confirmResponse.getMessage());
                    } else {
                        errorText.setText(getString(R.string.alreadycancel_error));
                    }

                    isCancelled = true;

                    showErrorState();


                    List<ABTrip> trips = null;
                    try {
                        trips = ABTrip.find(ABTrip.class,
                                "ticket_no=?", cancelResponse.getTicketdetails().getTicketnumber());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    if (trips != null && trips.size() > 0) {
                        updatedTrip = new ABTrip();
                        updatedTrip = trips.get(0);
                    }

                    if (updatedTrip != null) {

                        if (updatedTrip.getSourceid() != null) {
                            sourceId = updatedTrip.getSourceid();
                        }

                        if (updatedTrip.getDestinationid() != null) {
                            destinationId = updatedTrip.getDestinationid();
                        }

                        // request still holds the confirm request at this point.
                        if (request.getCancel_seats() != null) {
                            updatedTrip.setSelectedSeats(request.getCancel_seats());
                        }

                        if (confirmResponse.getReturn_amount() != null) {
                            updatedTrip.setTotalAmount(confirmResponse.getReturn_amount());
                        }
                        updatedTrip.setType(getString(R.string.cancelled));
                        updatedTrip.save();

                        passengers = (ArrayList<TripPassengers>) TripPassengers.find(TripPassengers.class,
                                "ticket=?", cancelResponse.getTicketdetails().getTicketnumber());

                        if (confirmResponse.getNewPNR() != null && confirmResponse.getNewPNR().length() > 0) {

                            if (passengers != null && passengers.size() > 0) {

                                for (int i = 0; i < passengers.size(); i++) {

                                    String[] cancelledSeats = {};

                                    if (request.getCancel_seats() != null && request.getCancel_seats().contains(",")) {

                                        cancelledSeats = new String[request.getCancel_seats().split(",").length];
                                        cancelledSeats = request.getCancel_seats().split(",");
                                    } else {
                                        cancelledSeats = new String[1];
                                        cancelledSeats[0] = request.getCancel_seats();
                                    }

                                    if (!Arrays.asList(cancelledSeats).contains(passengers.get(i).getSeat_Num())) {
                                        passengers.get(i).delete();
                                    }
                                }
                            }
                        }

                        passengers = (ArrayList<TripPassengers>) TripPassengers.find(TripPassengers.class,
                                "ticket=?", cancelResponse.getTicketdetails().getTicketnumber());
                    }
                } else {
                    // Any other failure keeps the cancel card and shows the server message or a
                    // generic one.
                    if (confirmResponse.getMessage() != null) {
                        showMessage(confirmResponse.getMessage());
                    } else {
                        showMessage(getString(R.string.cancel_error));
                    }
                }
            }

        } else {
            // A null response shows a generic message.
            showMessage(getString(R.string.something_went_wrong));
        }
    }

    /**
     * Failure callback for whichever request reports through onFailure. It hides the progress
     * dialog and shows the error text or a generic message.
     */
    @Override
    public void onFailure(String error) {
        hideProgressDialog();

        showMessage(error == null ? getString(R.string.something_went_wrong) : error);
    }

    /**
     * Handles only request code 4387; other codes fall through the switch. On a grant it starts a
     * call to a fixed number, and on a denial it shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case 4387:

                // The permission is checked again before the call is started.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri
                            .parse("tel:" + "910000000000"));

                    // If this check fails, no call starts and no message is shown.
                    if (ActivityCompat.checkSelfPermission(ABTripDetailViewFragment.this,
                            Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
                        startActivity(callIntent);

                } else {
                    Toast.makeText(this, "Access to make call denied..", Toast.LENGTH_LONG)
                            .show();
                }
                break;

        }
    }
}
