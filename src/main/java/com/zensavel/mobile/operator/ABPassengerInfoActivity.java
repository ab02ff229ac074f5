/*
 * Collects the details of each booked seat plus contact data, then sends everything on to the
 * final payment screen. onCreate reads the bundle and builds name suggestions from stored trip
 * passengers. It then inflates one row per seat, keeping three parallel field lists, fills in
 * saved contact data and requests the payment types. Those types become the grid's adapter in
 * onSuccess. Tapping any of them runs checkFields and, only if that passes, openPayment, which
 * saves the contact data and builds the passenger list.
 */
package com.zensavel.mobile.operator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zensavel.mobile.operator.adapters.PassengerListAdapter;
import com.zensavel.mobile.operator.adapters.PaymentTypeAdapter;
import com.zensavel.mobile.operator.connection.ApiClient;
import com.zensavel.mobile.operator.datamodel.ABPassengerInfo;
import com.zensavel.mobile.operator.datamodel.ABPaymentTypesResponse;
import com.zensavel.mobile.operator.datamodel.ABSearchData;
import com.zensavel.mobile.operator.datamodel.ABSeatListResponse;
import com.zensavel.mobile.operator.datamodel.ABServiceDetails;
import com.zensavel.mobile.operator.datamodel.TripPassengers;
import com.zensavel.mobile.operator.utils.AppHelper;
import com.app.mayuriTravels.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Passenger details, one block (full name, age, gender) per seat in the "searchInfo" bundle's
 * SeatList, and the contact e-mail and mobile. Names are suggested from earlier trips' passengers.
 * Tapping a payment type checks every field and opens the payment screen.
 */
public class ABPassengerInfoActivity extends BaseActivity implements ApiClient.PaymentTypesCallback {

    private AppHelper appUtils;
    ABSearchData searchData;
    ABServiceDetails serviceDetails;
    private ABSeatListResponse seatListResponse;
    /**
     * Starts empty, so without the bundle no passenger rows are built.
     */
    private ArrayList<String> seatList = new ArrayList<>();
    private String serviceNo;
    /**
     * Parallel lists filled together in onCreate: entry i of each belongs to seat i of seatList.
     */
    private ArrayList<AutoCompleteTextView> nameEditTexts = new ArrayList<>();
    private ArrayList<EditText> ageEditTexts = new ArrayList<>();
    private ArrayList<RadioGroup> genderGroups = new ArrayList<>();
    private EditText emailEditText, mobileEditText;
    private GridView paymentGridView;

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before leaving, on Back as on Up.
        appUtils.hideKeyboard(this);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            appUtils.hideKeyboard(this);
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passenger_info);

        appUtils = AppHelper.getInstance(this);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        this.invalidateOptionsMenu();
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(appUtils.getRegularSpannable(getString(R.string.screens_passenger_title)));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        LinearLayout passengersLayout = findViewById(R.id.passengersLayout);
        emailEditText = findViewById(R.id.contactEmailEditText);
        mobileEditText = findViewById(R.id.contactMobileEditText);
        paymentGridView = findViewById(R.id.paymentGridView);

        Bundle searchInfo = getIntent().getBundleExtra("searchInfo");
        if (searchInfo != null) {
            searchData = (ABSearchData) searchInfo.getSerializable("Search");
            serviceDetails = (ABServiceDetails) searchInfo.getSerializable("Service");
            seatListResponse = (ABSeatListResponse) searchInfo.getSerializable("ServiceDetails");
            // Unchecked cast. The seat screen puts an ArrayList of seat strings under this key.
            seatList = (ArrayList<String>) searchInfo.getSerializable("SeatList");
            serviceNo = searchInfo.getString("ServiceNo");
        }

        // Passengers of earlier trips, once per name, are the name suggestions.
        ArrayList<ABPassengerInfo> knownPassengers = new ArrayList<>();
        ArrayList<String> knownNames = new ArrayList<>();
        // Every stored trip passenger is read from the database.
        List<TripPassengers> tripPassengers = TripPassengers.listAll(TripPassengers.class);
        for (TripPassengers tripPassenger : tripPassengers) {
            String name = tripPassenger.getPassenger_Name();
            // Names are compared in lower case, so "A B" and "a b" give one suggestion, spelled as
            // first seen.
            if (name != null && !name.equals("") && !knownNames.contains(name.toLowerCase())) {
                knownNames.add(name.toLowerCase());
                ABPassengerInfo passenger = new ABPassengerInfo();
                passenger.setFullname(name);
                knownPassengers.add(passenger);
            }
        }

        LayoutInflater inflater = getLayoutInflater();
        for (String seat : seatList) {
            // The row is inflated against the container for its layout params but not attached, so
            // the addView below attaches it once.
            View passengerView = inflater.inflate(R.layout.activity_passenger_row, passengersLayout, false);
            TextView seatText = passengerView.findViewById(R.id.passengerSeatTextView);
            // The label shows field 0 of the seat string, the seat number, after spaces are
            // removed.
            seatText.setText(getString(R.string.screens_passenger_seat, seat.replace(" ", "").split(",")[0]));
            AutoCompleteTextView nameEditText = passengerView.findViewById(R.id.passengerNameEditText);
            // Each field filters its own copy, since the adapter changes the list it is given.
            nameEditText.setAdapter(new PassengerListAdapter(this, android.R.layout.simple_dropdown_item_1line,
                    new ArrayList<>(knownPassengers)));
            nameEditTexts.add(nameEditText);
            ageEditTexts.add(passengerView.findViewById(R.id.passengerAgeEditText));
            genderGroups.add(passengerView.findViewById(R.id.passengerGenderRadioGroup));
            passengersLayout.addView(passengerView);
        }

        // Contact details saved by an earlier openPayment are filled in again.
        if (appUtils.getEmail() != null)
            emailEditText.setText(appUtils.getEmail());
        if (appUtils.getMobile() != null)
            mobileEditText.setText(appUtils.getMobile());

        paymentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                appUtils.hideKeyboard(ABPassengerInfoActivity.this);
                // The keyboard is hidden first, then nothing moves on unless every field checks
                // out.
                if (checkFields()) {
                    openPayment();
                }
            }
        });

        // The grid stays empty, so no payment can be tapped, until the types arrive.
        if (appUtils.isNetworkAvailable()) {
            showProgressDialog();
            ApiClient.getInstance(ABPassengerInfoActivity.this).getPaymentTypes(ABPassengerInfoActivity.this);
        } else {
            showMessageDialog(getString(R.string.no_internet_connection));
        }
    }

    /**
     * Checks the passengers in order and then the contact fields; only the first failing field
     * shows its message.
     */
    private boolean checkFields() {
        // Error markers are cleared on each pass, so errors from an earlier attempt disappear once
        // fixed.
        for (int i = 0; i < nameEditTexts.size(); i++) {
            EditText nameEditText = nameEditTexts.get(i);
            EditText ageEditText = ageEditTexts.get(i);
            RadioGroup genderGroup = genderGroups.get(i);
            // The gender error goes on the female button, since a RadioGroup has no error text of
            // its own.
            RadioButton femaleButton = genderGroup.findViewById(R.id.passengerFemaleRadioButton);
            nameEditText.setError(null);
            ageEditText.setError(null);
            femaleButton.setError(null);
            if (nameEditText.getText().toString().trim().equals("")) {
                nameEditText.setError(getString(R.string.name_validation));
                nameEditText.requestFocus();
                return false;
            }
            // An empty age, or one that parses to zero such as "0" or "00", fails.
            if (ageEditText.getText().toString().equals("") || Integer.parseInt(ageEditText.getText().toString()) == 0) {
                ageEditText.setError(getString(R.string.screens_age_validation));
                ageEditText.requestFocus();
                return false;
            }
            // -1 means no button in the group is checked.
            if (genderGroup.getCheckedRadioButtonId() == -1) {
                femaleButton.setError(getString(R.string.screens_gender_validation));
                femaleButton.requestFocus();
                return false;
            }
        }

        emailEditText.setError(null);
        mobileEditText.setError(null);
        String email = emailEditText.getText().toString().trim();
        String mobile = mobileEditText.getText().toString().trim();
        // The email is checked for emptiness first, then for a valid format.
        if (email.equals("")) {
            emailEditText.setError(getString(R.string.email_validation));
            emailEditText.requestFocus();
            return false;
        }
        if (!appUtils.isValidEmail(email)) {
            emailEditText.setError(getString(R.string.validemail_validation));
            emailEditText.requestFocus();
            return false;
        }
        if (mobile.equals("")) {
            mobileEditText.setError(getString(R.string.enter_mobile_validation));
            mobileEditText.requestFocus();
            return false;
        }
        // Ten digits, the first 6, 7, 8 or 9.
        if (!mobile.matches("[6-9][0-9]{9}")) {
            mobileEditText.setError(getString(R.string.validmobile_validation));
            mobileEditText.requestFocus();
            return false;
        }
        return true;
    }

    private void openPayment() {
        String email = emailEditText.getText().toString().trim();
        String mobile = mobileEditText.getText().toString().trim();
        // Saved so the next visit fills them in.
        appUtils.setEmail(email);
        appUtils.setMobile(mobile);

        ArrayList<ABPassengerInfo> passengerDetails = new ArrayList<>();
        for (int i = 0; i < nameEditTexts.size(); i++) {
            ABPassengerInfo passenger = new ABPassengerInfo();
            passenger.setFullname(nameEditTexts.get(i).getText().toString().trim());
            // Parsing and printing normalises the age, so "007" is sent as "7".
            passenger.setAge(String.valueOf(Integer.parseInt(ageEditTexts.get(i).getText().toString())));
            // Any checked button other than male is recorded as "F".
            passenger.setGender(genderGroups.get(i).getCheckedRadioButtonId() == R.id.passengerMaleRadioButton ? "M" : "F");
            // Every passenger carries the same contact email and mobile.
            passenger.setEmail(email);
            passenger.setMobilenumber(mobile);
            passengerDetails.add(passenger);
        }

        Bundle searchInfoBundle = new Bundle();
        searchInfoBundle.putSerializable("Search", searchData);
        searchInfoBundle.putSerializable("Service", serviceDetails);
        searchInfoBundle.putSerializable("ServiceDetails", seatListResponse);
        searchInfoBundle.putSerializable("SeatList", seatList);
        searchInfoBundle.putSerializable("PassengerDetailsList", passengerDetails);
        searchInfoBundle.putString("ServiceNo", serviceNo);
        searchInfoBundle.putString("tag", "ABPassengerInfoActivity");
        Intent intent = new Intent(ABPassengerInfoActivity.this, ABFinalPaymentActivity.class);
        intent.putExtra("searchInfo", searchInfoBundle);
        startActivity(intent);
    }

    @Override
    public void onSuccess(ABPaymentTypesResponse response) {
        hideProgressDialog();
        // Needs status "Success", ignoring case, and a non-null list. Anything else gets the
        // generic message.
        if (response != null && response.getStatus() != null && response.getStatus().equalsIgnoreCase("Success")
                && response.getPaymentTypesList() != null) {
            paymentGridView.setAdapter(new PaymentTypeAdapter(ABPassengerInfoActivity.this, response.getPaymentTypesList()));
        } else {
            showMessageDialog(getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void onFailure(String errorMessage) {
        hideProgressDialog();
        // The message depends on the network state at the moment the call fails.
        if (appUtils.isNetworkAvailable())
            showMessageDialog(getString(R.string.something_went_wrong));
        else
            showMessageDialog(getString(R.string.no_internet_connection));
    }
}
