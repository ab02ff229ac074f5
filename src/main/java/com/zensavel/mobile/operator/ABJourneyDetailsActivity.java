/*
 * Shows a read-only summary of one journey. onCreate pulls search, service, passenger, seat and
 * fare values out of the "paymentInfo" bundle on the launching intent and writes them into text
 * views. The journey date is rewritten as weekday, day and short month plus the boarding time, and
 * if that conversion throws, the raw date is shown instead. The ticket section stays hidden unless
 * the bundle's TAG is "ABPaymentActivity". The OK button, the up arrow and back all leave the
 * screen.
 */
package com.zensavel.mobile.operator;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensavel.mobile.operator.datamodel.ABPassengerInfo;
import com.zensavel.mobile.operator.datamodel.ABSearchData;
import com.zensavel.mobile.operator.datamodel.ABSeatListResponse;
import com.zensavel.mobile.operator.datamodel.ABServiceDetails;
import com.zensavel.mobile.operator.utils.AppHelper;
import com.app.mayuriTravels.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ABJourneyDetailsActivity extends BaseActivity {

    /**
     * View references, all looked up by findViewById in onCreate after setContentView, so they are
     * null before onCreate runs.
     */
    TextView netAmountText, serviceTaxText, baseFareText,
            dateText, boardingText, droppingText,
            routeText, serviceNoText;
    private TextView seatsText, discountText,ticketNumberText,passengerTitleText;
    /**
     * Public, and replaced in onCreate by the list stored under "PassengerDetailsList"; this class
     * does not put it on screen itself.
     */
    public ArrayList<ABPassengerInfo> passengerList = new ArrayList<ABPassengerInfo>();
    public ABSeatListResponse seatResponse;
    String seatList;
    ABSearchData searchData;
    ABServiceDetails serviceDetails = new ABServiceDetails();
    private Bundle paymentInfo;
    /**
     * Fare values arrive as ready-made strings and are shown with the rupee string in front, for
     * example "250" becomes the rupee prefix followed by 250.
     */
    private String serviceNo, afterDiscount, discountFare, tag,ticketNumber;
    private AppHelper appHelper;

    private LinearLayout ticketLayout;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow behaves exactly like the system back button.
        if(item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journeydetails);

        appHelper = AppHelper.getInstance(this);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        this.invalidateOptionsMenu();
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(appHelper.getRegularSpannable(getString(R.string.journey_details)));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        netAmountText = findViewById(R.id.journeynetamountTextview);
        baseFareText = findViewById(R.id.journeybasefareTextview);
        serviceTaxText = findViewById(R.id.journeyservicetaxTextview);
        dateText = findViewById(R.id.journeydateTextview);
        boardingText = findViewById(R.id.journeyboardingTextview);
        droppingText = findViewById(R.id.journeydroppingTextview);
        routeText = findViewById(R.id.journeyrouteTextview);
        serviceNoText = findViewById(R.id.journeyservicenoTextview);
        ticketNumberText = findViewById(R.id.ticketNumberTextView);
        ticketLayout = findViewById(R.id.ticketLayout);
        seatsText = findViewById(R.id.journeyseatsTextview);
        passengerTitleText = findViewById(R.id.passengerTtitleTextView);
        discountText = findViewById(R.id.discountTextview);
        Button okBtn = findViewById(R.id.okButton);

        // Hidden first so that only the payment flow, checked near the end of onCreate, reveals
        // the ticket section.
        ticketLayout.setVisibility(View.GONE);



        // The keys read here must match the ones the launching screen put into the "paymentInfo"
        // bundle; a missing key gives null for that field.
        paymentInfo = getIntent().getBundleExtra("paymentInfo");
        if (paymentInfo != null) {
            searchData = (ABSearchData) paymentInfo.getSerializable("Search");
            serviceDetails = (ABServiceDetails) paymentInfo.getSerializable("Service");
            serviceNo = paymentInfo.getString("ServiceNo");

            passengerList = (ArrayList<ABPassengerInfo>) paymentInfo.getSerializable("PassengerDetailsList");
            seatResponse = (ABSeatListResponse) paymentInfo.getSerializable("ServiceDetails");
            tag = paymentInfo.getString("TAG");
            afterDiscount = paymentInfo.getString("afterDiscount");
            discountFare = paymentInfo.getString("discountFare");

            seatList = paymentInfo.getString("SeatList");
        }

        // The seat list is a preformatted string and is shown exactly as received.
        seatsText.setText(seatList);

        Calendar cal = Calendar.getInstance();

        // The stored journey date must use the yyyy-MM-dd pattern, otherwise parse throws and the
        // catch below shows the raw text.
        SimpleDateFormat jdateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            cal.setTime(jdateFormat.parse(searchData.getJdate()));
            Date journeyDate;

            // Formatting with "yy-MMM-dd" and splitting on "-" gives [year, month, day], so
            // dateParts[2] is the day and dateParts[1] the short month name.
            SimpleDateFormat sdf = new SimpleDateFormat("yy-MMM-dd");
            // The date goes through the short pattern and back only to get a Date for the weekday
            // name; the visible day and month come from the split string below.
            journeyDate = sdf.parse(sdf.format(cal.getTime()));
            String shortDate = sdf.format(cal.getTime());
            SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE");
            String dayOfTheWeek = weekdayFormat.format(journeyDate);
            String[] dateParts = shortDate.split("-");
            String journeyDay = dayOfTheWeek + ", " + dateParts[2] + " " + dateParts[1];
            dateText.setText(journeyDay + " at " + searchData.getBoardingTime());
        } catch (Exception e) {
            // This fallback is taken for any exception in the block, not only a parse failure, and
            // shows the date exactly as stored.
            dateText.setText(searchData.getJdate() + " " + searchData.getBoardingTime());
        }

        // Each field is set only when its value is non-null, so a missing value leaves the
        // layout's default text in place.
        if (searchData.getDropingname() != null)
            droppingText.setText(searchData.getDropingname());
        if (searchData.getBoardingname() != null)
            boardingText.setText(searchData.getBoardingname());
        // The service-tax view shows the complete service fare, and the base-fare view shows the
        // complete base fare.
        if (searchData.getComplete_servicefare() != null)
            serviceTaxText.setText(getString(R.string.rupeestring) + searchData.getComplete_servicefare());
        if (searchData.getComplete_basefare() != null)
            baseFareText.setText(getString(R.string.rupeestring) + searchData.getComplete_basefare());
        // The net amount shown is the discounted total passed in as "afterDiscount", not a value
        // computed here.
        if (afterDiscount != null)
            netAmountText.setText(getString(R.string.rupeestring) + afterDiscount);
        if (searchData.getSourcename() != null && searchData.getDestinationname() != null)
            routeText.setText(searchData.getSourcename() + " to " + searchData.getDestinationname());
        if (serviceNo != null)
            serviceNoText.setText(serviceNo);
        if(ticketNumber != null)
            ticketNumberText.setText(ticketNumber);
        if (discountFare != null)
            discountText.setText(getString(R.string.rupeestring) + discountFare);

        // Only a launch tagged "ABPaymentActivity" shows the ticket section; every other caller
        // leaves it hidden.
        if(tag.equals("ABPaymentActivity")) {
            ticketLayout.setVisibility(View.VISIBLE);
        }

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              finish();
            }

        });
    }
}
