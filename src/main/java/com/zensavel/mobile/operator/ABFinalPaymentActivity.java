/*
 * Drives the payment step of a seat booking: reads search, service, seat and passenger data from
 * the "searchInfo" bundle, turns the seat entries into comma-joined seat, fare, tax, type and
 * template strings, and shows five collapsible payment sections that open at most one at a time.
 * Every pay button calls submitPayment, which picks a submit path by the open section; that path
 * fills an ABPaymentRequest and hands it to ApiClient with this activity as callback. onSuccess
 * then opens ABPaymentActivity_new or shows an error whose button opens ABSearchBusActivity. Card
 * grids are drawn once walletLayout is first measured.
 */
package com.zensavel.mobile.operator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zensavel.mobile.operator.connection.ApiClient;
import com.zensavel.mobile.operator.datamodel.ABInitialFlagsModel;
import com.zensavel.mobile.operator.datamodel.ABPassengerInfo;
import com.zensavel.mobile.operator.datamodel.ABPaymentCardType;
import com.zensavel.mobile.operator.datamodel.ABPaymentRequest;
import com.zensavel.mobile.operator.datamodel.ABPaymentResponse;
import com.zensavel.mobile.operator.datamodel.ABSearchData;
import com.zensavel.mobile.operator.datamodel.ABSeatListResponse;
import com.zensavel.mobile.operator.datamodel.ABServiceDetails;
import com.zensavel.mobile.operator.datamodel.PassengerRequestModel;
import com.zensavel.mobile.operator.utils.AppHelper;
import com.zensavel.mobile.operator.utils.AsyncImageView;
import com.zensavel.mobile.operator.utils.CardNumberFormatter;
import com.zensavel.mobile.operator.utils.CardType;
import com.app.mayuriTravels.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements ApiClient.PaymentCallback so the network layer can report back through onSuccess or
 * onPaymentFailure after makePayment; both start by hiding the progress dialog that the submit
 * paths show just before the call.
 */
public class ABFinalPaymentActivity extends BaseActivity implements ApiClient.PaymentCallback {
    public ABServiceDetails serviceDetails;
    public ArrayList<ABPassengerInfo> passengerInfos;
    /**
     * Raw seat entries from the bundle, one per selected seat, in the same order as
     * passengerInfos; populateJourneyDetails strips brackets and spaces from each and splits it on
     * commas.
     */
    public ArrayList<String> seatList;
    /**
     * Reassigned by onCreate, by the journey-details and bank-list click handlers, by onSuccess
     * and by onActivityResult; showErrorDialog forwards whichever bundle it holds at that moment
     * to the search screen.
     */
    Bundle searchBundle;
    ABSearchData searchData;
    public ABSeatListResponse seatLayoutResponse;
    RelativeLayout cashCardExpandLayout, walletExpandLayout, netBankingExpandLayout, debitExpandLayout, creditExpandLayout, selectNetBankingLayout,detailMainLayout;
    Button cashCardPayButton, netBankingPayButton, creditPayButton, debitPayButton;
    ImageView downArrowImage, walletArrowImage,debitArrowImage, netArrowImage,cashArrowImage;
    Button walletPayButton;
    EditText creditExpiryYear, creditExpiryMonth,creditCvv, creditCardNumber, creditCardName,debitExpiryYear, debitExpiryMonth, debitCvv, debitCardNumber, debitCardName;
    private LinearLayout creditLayout, debitLayout, netBankingLayout, cashCardLayout, walletLayout,walletDetailLayout,creditDetailLayout,debitDetailLayout,netBankingDetailLayout,cashCardDetailLayout,paymentCompleteDetailLayout,walletMainLayout,cashCardMainLayout,netBankPopularMainLayout;

    private Calendar calendar;
    ScrollView scrollView;
    ArrayAdapter<String> monthAdapter,yearAdapter;
    Dialog popupDialog;
    Context context;
    AppHelper appUtils;
    private Toolbar toolbar;
    private String serviceNo;
    private AlertDialog errorDialog;

    /**
     * Filled once by loadCardTypes according to each entry's type string; popularBanks is rebuilt
     * from netBankingBanks by buildPopularBankViews. These lists supply the gateway codes that the
     * submit paths send as the card type.
     */
    public  ArrayList<ABPaymentCardType> cashCards, wallets, netBankingBanks, popularBanks, creditCards, debitCards;
    /**
     * First year offered in the expiry-year picker, read from the device calendar in onCreate.
     */
    int currentYear = 0;
    public ArrayList<ABPassengerInfo> passengerDetails = new ArrayList<>();
    /**
     * One selection is shared by the cash-card and wallet grids, so a pick in one grid replaces a
     * pick made in the other; selectedBank is set by the popular-bank grid or by the result of the
     * bank list screen.
     */
    private ABPaymentCardType selectedCashCardOrWallet, selectedBank;
    /**
     * Each section click handler toggles its own flag and clears the other four, so at most one of
     * the five section flags is true; submitPayment and the expiry picker read them to decide
     * which fields and which list to use.
     */
    boolean creditSelected, debitSelected, netBankingSelected, walletSelected, cashCardSelected, detailsExpanded;
    /**
     * Number of cards per grid row; it also divides the measured layout width to give each card's
     * width.
     */
    int columnCount = 3;
    Float cardSpacing = 10f;
    private float baseOffset = 0F, cardWidth, cardHeight;
    /**
     * Reset to false at the start of each card submission and set when a Maestro number matches a
     * configured card entry; it decides whether expiry, CVV and name are checked at all.
     */
    private boolean maestroCard;
    /**
     * Comma-joined per-seat values built once by populateJourneyDetails and sent as plain strings
     * in every payment request; entry i of each string belongs to passenger i.
     */
    private StringBuilder seatTemplateIds,seatTypes,seatTaxes,seatFares;
    /**
     * cardTypeCode holds the gateway code found by the last card or bank lookup and is copied into
     * the request; paymentMode holds the mode string of the last submission.
     */
    private String expiryYear, popupTitle, cardTypeCode,paymentMode;
    /**
     * Filled from the card fields during validation; for a Maestro card they are set to empty
     * strings so the request carries no expiry, CVV or name.
     */
    String expiryMonth, nameOnCard = "", cvv, cardNumber;
    ABPaymentRequest paymentRequest;
    private ArrayList<PassengerRequestModel> passengerRequests;
    private PassengerRequestModel passengerRequest;
    private List<String> seatFields;
    /**
     * selectedSeats holds the seat numbers joined with commas; the four name builders are rebuilt
     * by loadCardTypes as comma-and-space lists of pay type names.
     */
    StringBuilder selectedSeats,creditCardNames = new StringBuilder(),debitCardNames = new StringBuilder(),cashCardNames = new StringBuilder(),walletNames = new StringBuilder();
    private TextView selectBankText;
    /**
     * Shared cursor for the three grid builders; each builder resets it to 0 and advances it
     * across rows, so it indexes both the card list and the flat card-view array.
     */
    int cardIndex = 0;
    int rowCount;
    /**
     * Reassigned with a new pattern before each use, since the same field serves the expiry-year
     * and journey-date conversions.
     */
    SimpleDateFormat simpleDateFormat;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow runs the same back behaviour as the system back key; the
        // superclass result is still returned for every item, including home.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // The application context, not the activity, backs the picker adapters and the card-brand
        // icon lookups below.
        context = getApplicationContext();
        calendar = Calendar.getInstance();
        // The expiry-year list below starts from this value.
        currentYear = calendar.get(Calendar.YEAR);
        toolbar = findViewById(R.id.toolbar);
        invalidateOptionsMenu();
        appUtils = AppHelper.getInstance(this);
        setSupportActionBar(toolbar);
        // AppHelper must be obtained before this line because the toolbar title is styled through
        // it.
        getSupportActionBar().setTitle(appUtils.getRegularSpannable(getString(R.string.payment_title)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        serviceDetails = new ABServiceDetails();
        passengerInfos = new ArrayList<ABPassengerInfo>();
        seatList = new ArrayList<>();
        cashCards = new ArrayList<>();
        wallets = new ArrayList<>();
        creditCards = new ArrayList<>();
        debitCards = new ArrayList<>();
        netBankingBanks = new ArrayList<>();
        popularBanks = new ArrayList<>();

        // The bundle is expected to carry the "Search" object: the fare title below and
        // populateJourneyDetails read searchData without checking it for null.
        searchBundle = getIntent().getBundleExtra("searchInfo");
        if (searchBundle != null) {
            searchData = (ABSearchData) searchBundle.getSerializable("Search");
            serviceDetails = (ABServiceDetails) searchBundle.getSerializable("Service");
            ABInitialFlagsModel initialFlagsModel = (ABInitialFlagsModel) searchBundle.getSerializable("InitialFlags");
            seatLayoutResponse = (ABSeatListResponse) searchBundle.getSerializable("ServiceDetails");
            // Each entry is the string form of a bracketed list; populateJourneyDetails picks its
            // fields by position.
            seatList = (ArrayList<String>) searchBundle.getSerializable("SeatList");
            passengerInfos = (ArrayList<ABPassengerInfo>) searchBundle.getSerializable("PassengerDetailsList");
            String tag = searchBundle.getString("tag");
            serviceNo = searchBundle.getString("ServiceNo");
            ABPaymentCardType bundledBank = (ABPaymentCardType) searchBundle.getSerializable("selectedBank");
        }

        // Month choices come from the month_list_numbers string array, and the chosen text is used
        // as is for the month part of the expiry.
        ArrayList<String> monthList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.month_list_numbers)));
        ArrayList<String> yearList = new ArrayList<>();
        // The loop is inclusive at both ends, so it offers 36 years: with a current year Y the
        // list runs from Y to Y + 35.
        for (int i = currentYear; i <= currentYear + 35; i++) {
            yearList.add(String.valueOf(i));
        }

        // Credit and debit pickers share these two adapters; showExpiryPicker chooses one by its
        // title.
        monthAdapter = new ArrayAdapter<>(context, R.layout.row_monthlist, R.id.monthTextView, monthList);
        yearAdapter = new ArrayAdapter<>(context, R.layout.row_monthlist, R.id.monthTextView, yearList);

        debitPayButton = findViewById(R.id.debitpaynowButton);
        creditPayButton = findViewById(R.id.creditpaynowButton);
        netBankingPayButton = findViewById(R.id.netbankingpaynowButton);
        cashCardPayButton = findViewById(R.id.cashcardpaynowButton);
        walletPayButton = findViewById(R.id.walletpaynowButton);

        detailMainLayout = findViewById(R.id.detailMainLayout);
        scrollView = findViewById(R.id.scrollLayout);
        downArrowImage = findViewById(R.id.downarrowImageView);
        walletDetailLayout = findViewById(R.id.walletdetailLayout);
        walletMainLayout = findViewById(R.id .walletmainLayout);
        netBankPopularMainLayout = findViewById(R.id .netbankPopularMainLayout);
        walletLayout = findViewById(R.id.walletLayout);
        walletExpandLayout = findViewById(R.id.wallet2Layout);
        creditDetailLayout = findViewById(R.id.creditdetailLayout);
        creditExpandLayout = findViewById(R.id.credit2Layout);
        creditLayout = findViewById(R.id.creditLayout);
        debitDetailLayout = findViewById(R.id.debitdetailLayout);
        debitExpandLayout = findViewById(R.id.debit2Layout);
        debitLayout = findViewById(R.id.debitLayout);
        selectBankText = findViewById(R.id.selectBankTextView);
        netBankingLayout = findViewById(R.id.netbankingLayout);
        netBankingExpandLayout = findViewById(R.id.netbanking2Layout);
        selectNetBankingLayout = findViewById(R.id.selectnetbankingdLayout);
        netBankingDetailLayout = findViewById(R.id.netbankingdetailLayout);
        cashCardLayout = findViewById(R.id.cashcardLayout);
        cashCardExpandLayout = findViewById(R.id.cashcard2Layout);
        cashCardDetailLayout = findViewById(R.id.cashcarddetailLayout);
        cashCardMainLayout = findViewById(R.id .cashcardMainLayout);
        paymentCompleteDetailLayout = findViewById(R.id.paymentcompleteDetailLayout);
/*
for arrow image visibility handle
 */
        walletArrowImage = findViewById(R.id.walletarrowImageView);
        netArrowImage = findViewById(R.id.netarrowImageView);
        cashArrowImage = findViewById(R.id.casharrowImageView);
        debitArrowImage= findViewById(R.id.debitarrowImageView);

        creditExpiryYear = findViewById(R.id.creditexpiryyearEditText);
        creditCardNumber = findViewById(R.id.creditcardnoEditText);
        creditCardName = findViewById(R.id.creditcardnameEditText);
        creditCvv = findViewById(R.id.creditcvvEditText);
        creditExpiryMonth = findViewById(R.id.creditexpirymonthEditText);
        debitExpiryYear = findViewById(R.id.debitexpiryyearEditText);
        debitCardNumber = findViewById(R.id.debitcardnoEditText);
        debitCardName = findViewById(R.id.debitcardnameEditText);
        debitCvv = findViewById(R.id.debitcvvEditText);
        debitExpiryMonth = findViewById(R.id.debitexpirymonthEditText);
        TextView detailTextView = findViewById(R.id.detailsTextView);
        SpannableString journeyDetailsTitle = new SpannableString(getResources().getString(R.string.journeydetails_title));
        detailTextView.setText(journeyDetailsTitle);
        // The title reads as the journey-details text, then the rupee string and the total fare
        // coloured red, then a closing parenthesis appended after the fare.
        Spannable totalFareSpan = new SpannableString(getString(R.string.rupeestring)+searchData.getTotalfare());
        totalFareSpan.setSpan(new ForegroundColorSpan(Color.RED), 0, totalFareSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        detailTextView.append(totalFareSpan);
        Spannable wordtoSpan1 = new SpannableString(")");
        detailTextView.append(wordtoSpan1);
        // Runs after every view lookup above, because it calls updateSectionVisibility and
        // addLayoutListener, which touch the section layouts; it also builds the seat strings that
        // the journey-details handler and every payment request read.
        populateJourneyDetails();
/*
opens the journey details screen
 */
        detailMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchBundle = new Bundle();
                searchBundle.putSerializable("PassengerDetailsList", passengerInfos);
                searchBundle.putSerializable("ServiceDetails", seatLayoutResponse);
                // The seat list goes as the joined seat-number string built by
                // populateJourneyDetails, not as the raw entries that came in under the same key.
                searchBundle.putString("SeatList", selectedSeats.toString());
                searchBundle.putSerializable("Search", searchData);
                searchBundle.putSerializable("Service", serviceDetails);
                searchBundle.putSerializable("ABPaymentRequest",paymentRequest);
                searchBundle.putSerializable("ServiceNo",serviceNo);
                searchBundle.putSerializable("TAG", "ABFinalPaymentActivity");
                Intent intent=new Intent(ABFinalPaymentActivity.this,ABJourneyDetailsActivity.class);

                intent.putExtra("paymentInfo", searchBundle);
                startActivity(intent);
            }
        });

        /*
        for payment method section expand and visible
         */


        creditExpandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapseDetails();
                if (creditSelected) {
                    creditSelected = false;
                } else {
                    creditSelected = true;
                }
                debitSelected = false;
                cashCardSelected = false;
                netBankingSelected = false;
                walletSelected = false;
                updateSectionVisibility();
            }
        });
        // Same toggle as the expanded credit header, so either header opens or closes the credit
        // section.
        creditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapseDetails();
                if (creditSelected) {
                    creditSelected = false;
                } else {
                    creditSelected = true;
                }
                debitSelected = false;
                cashCardSelected = false;
                netBankingSelected = false;
                walletSelected = false;
                updateSectionVisibility();
            }
        });
        // Debit headers follow the same pattern; opening debit closes credit, which also erases
        // the credit fields in updateSectionVisibility.
        debitExpandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapseDetails();
                if (debitSelected) {
                    debitSelected = false;
                } else {
                    debitSelected = true;
                }
                creditSelected = false;
                cashCardSelected = false;
                netBankingSelected = false;
                walletSelected = false;
                updateSectionVisibility();
            }
        });
        debitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapseDetails();
                if (debitSelected) {
                    debitSelected = false;
                } else {
                    debitSelected = true;
                }
                creditSelected = false;
                cashCardSelected = false;
                netBankingSelected = false;
                walletSelected = false;
                updateSectionVisibility();
            }
        });
        // Net-banking headers; closing this section writes the prompt text back to the bank label,
        // which submitNetBanking treats as no bank chosen.
        netBankingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapseDetails();
                if (netBankingSelected) {
                    netBankingSelected = false;
                } else {
                    netBankingSelected = true;
                }
                cashCardSelected = false;
                creditSelected = false;
                debitSelected = false;
                walletSelected = false;
                updateSectionVisibility();
            }
        });
        netBankingExpandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapseDetails();
                if (netBankingSelected) {
                    netBankingSelected = false;
                } else {
                    netBankingSelected = true;
                }
                cashCardSelected = false;
                creditSelected = false;
                debitSelected = false;
                walletSelected = false;
                updateSectionVisibility();
            }
        });
        // Cash-card headers; closing the section keeps selectedCashCardOrWallet, but
        // submitCashCardOrWallet only accepts it if it belongs to the list of the open section.
        cashCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapseDetails();
                if (cashCardSelected) {
                    cashCardSelected = false;
                } else {
                    cashCardSelected = true;
                }
                creditSelected = false;
                debitSelected = false;
                netBankingSelected = false;
                walletSelected = false;
                updateSectionVisibility();
            }
        });
        cashCardExpandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapseDetails();
                if (cashCardSelected) {
                    cashCardSelected = false;
                } else {
                    cashCardSelected = true;
                }
                creditSelected = false;
                debitSelected = false;
                netBankingSelected = false;
                walletSelected = false;
                updateSectionVisibility();
            }
        });
        // Wallet headers, with the same toggle as the other sections.
        walletLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapseDetails();
                if (walletSelected) {
                    walletSelected = false;
                } else {
                    walletSelected = true;
                }
                cashCardSelected = false;
                netBankingSelected = false;
                creditSelected = false;
                debitSelected = false;
                updateSectionVisibility();
            }
        });
        walletExpandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapseDetails();
                if (walletSelected) {
                    walletSelected = false;
                } else {
                    walletSelected = true;
                }
                cashCardSelected = false;
                netBankingSelected = false;
                creditSelected = false;
                debitSelected = false;
                updateSectionVisibility();
            }
        });

        // Both callbacks apply the same rule to the typed number: above 8 characters the brand
        // detected by CardType is shown as a right-hand icon, below 8 the icon is removed, and at
        // exactly 8 the icon stays as it was. Typing a ninth digit shows the icon, deleting back
        // to 8 keeps it, and deleting to 7 removes it; any field error is cleared in the two
        // changing cases.
        creditCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 8) {
                    CardType type = CardType.fromNumber(s.toString());
                    Drawable d = new BitmapDrawable(getResources(), type.getIcon(context));
                    creditCardNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                    creditCardNumber.setError(null);
                } else if (s.length() < 8) {
                    creditCardNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    creditCardNumber.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Repeats the onTextChanged rule after the edit is applied, so the icon also
                // follows text set by code, such as the empty text written when the section
                // closes.
                if (s.length() > 8) {
                    CardType type = CardType.fromNumber(s.toString());
                    Drawable d = new BitmapDrawable(getResources(), type.getIcon(context));
                    creditCardNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                    creditCardNumber.setError(null);
                } else if (s.length() < 8) {
                    creditCardNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    creditCardNumber.setError(null);

                }
            }
        });
        // Mirrors the credit watcher for the debit number field, with the same 8-character
        // threshold.
        debitCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 8) {
                    CardType type = CardType.fromNumber(s.toString());
                    Drawable d = new BitmapDrawable(getResources(), type.getIcon(context));
                    debitCardNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                    debitCardNumber.setError(null);
                } else if (s.length() < 8) {
                    debitCardNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    debitCardNumber.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 8) {
                    CardType type = CardType.fromNumber(s.toString());
                    Drawable d = new BitmapDrawable(getResources(), type.getIcon(context));
                    debitCardNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                    debitCardNumber.setError(null);
                } else if (s.length() < 8) {
                    debitCardNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    debitCardNumber.setError(null);

                }
            }
        });

        // Tapping the year field opens the shared picker; credit and debit use the same title, and
        // the picker writes the chosen item into whichever section flag is set. Any exception
        // while opening is only printed.
        creditExpiryYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    showExpiryPicker(getString(R.string.expiryyear));
                } catch (Exception pe) {
                    pe.printStackTrace();
                }
            }
        });
        debitExpiryYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    showExpiryPicker(getString(R.string.expiryyear));
                } catch (Exception pe) {
                    pe.printStackTrace();
                }
            }
        });
        // Month fields open the same picker with the month title, which selects the month adapter.
        creditExpiryMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    showExpiryPicker(getString(R.string.expirymonth));

                } catch (Exception pe) {
                    pe.printStackTrace();
                }
            }
        });
        debitExpiryMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    showExpiryPicker(getString(R.string.expirymonth));

                } catch (Exception pe) {
                    pe.printStackTrace();
                }
            }
        });

        // Opens ABRightNavigationActivity with the booking objects and request code 1009; the
        // chosen bank comes back in onActivityResult under "selectedBank".
        selectNetBankingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchBundle = new Bundle();
                searchBundle.putString("TAG", "ABFinalPaymentActivity");
                searchBundle.putSerializable("Search", searchData);
                searchBundle.putSerializable("Service", serviceDetails);
                searchBundle.putSerializable("SeatList", seatList);
                searchBundle.putSerializable("PassengerDetailsList", passengerInfos);
                searchBundle.putSerializable("ServiceDetails", seatLayoutResponse);
                Intent intent = new Intent(ABFinalPaymentActivity.this, ABRightNavigationActivity.class);
                intent.putExtra("searchInfo", searchBundle);
                startActivityForResult(intent, 1009);

            }
        });
       // All five pay buttons call the same method, so which payment is made depends only on the
       // section flags, not on which button was pressed.
       creditPayButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               submitPayment();

           }
       });
        debitPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPayment();
            }
        });
        netBankingPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPayment();
            }
        });
        cashCardPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPayment();
            }
        });
        walletPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPayment();
            }
        });
    }

    /**
     * Dispatches on the flags in the order credit, debit, cash card, wallet, net banking and
     * passes the mode string each path sends: "1" credit, "2" debit, "3" net banking, "4" cash
     * card, "5" wallet. With no section open nothing happens.
     */
    private void submitPayment() {

        appUtils.hideKeyboard(ABFinalPaymentActivity.this);
        // Errors and focus from an earlier attempt are cleared first so only the messages from
        // this attempt remain.
        clearFieldErrors();

        if (creditSelected){
            submitCreditCard();
        }
        else if (debitSelected){
            submitDebitCard();
        }
        else if (cashCardSelected){
            submitCashCardOrWallet("4");
        }
        else if (walletSelected){
            submitCashCardOrWallet("5");

        }
        else if (netBankingSelected){
            submitNetBanking("3");
        }

    }

    /**
     * Clears the error text and focus of all ten credit and debit fields; submitPayment,
     * submitCreditCard and updateSectionVisibility call it so no stale error stays beside a field.
     */
    private void clearFieldErrors() {
        creditCardNumber.setError(null);
        creditCardNumber.clearFocus();
        creditCardName.setError(null);
        creditCardName.clearFocus();
        creditCvv.setError(null);
        creditCvv.clearFocus();
        creditExpiryMonth.setError(null);
        creditExpiryMonth.clearFocus();
        creditExpiryYear.setError(null);
        creditExpiryYear.clearFocus();
        debitCardNumber.setError(null);
        debitCardNumber.clearFocus();
        debitCardName.setError(null);
        debitCardName.clearFocus();
        debitCvv.setError(null);
        debitCvv.clearFocus();
        debitExpiryMonth.setError(null);
        debitExpiryMonth.clearFocus();
        debitExpiryYear.setError(null);
        debitExpiryYear.clearFocus();
    }

    /**
     * Validates the credit section and, if every check passes, calls sendPaymentRequest with mode
     * "1". Each failing check sets an error on its own field and returns, so one attempt shows at
     * most one new error.
     */
    private void submitCreditCard() {

        maestroCard = false;
        if (creditCardNumber.getText().toString().equalsIgnoreCase("")) {
            creditCardNumber.setError(getString(R.string.cardno_validation));
            creditCardNumber.requestFocus();
            creditCardNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            return;
        } else {
            // Stored before the length check, so cardNumber carries this text even if the attempt
            // stops later.
            cardNumber = creditCardNumber.getText().toString();
        }
        // Numbers of 8 characters or fewer skip every other check and get the unsupported-card
        // message from the else branch; "12345678" is rejected there while "123456789" goes on to
        // brand detection.
        if (!creditCardNumber.getText().toString().equalsIgnoreCase("") && creditCardNumber.getText().toString().length() > 8) {
            // The detected brand's cardName is then searched for, case-sensitively, inside each
            // configured credit entry's pay type name.
            CardType type = CardType.fromNumber(creditCardNumber.getText().toString());
            Drawable d = new BitmapDrawable(getResources(), type.getIcon(context));
            creditCardNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
            // When several configured card types match the detected card name, the last match
            // wins. If none match, cardTypeCode is null, not the code of an earlier attempt.
            cardTypeCode = null;
            for (int i = 0; i < creditCards.size(); i++) {
                if (creditCards.get(i).getPayTypeName().contains(type.cardName)) {
                    cardTypeCode = creditCards.get(i).getCiti_PG_Code();
                }
            }
            // Maestro cards go through without expiry, CVV or name
            if (type == CardType.MAESTRO && cardTypeCode != null) {
                // The shortcut needs both the Maestro brand and a matched credit entry; a Maestro
                // number with no matching entry goes through the full field checks.
                creditCardNumber.setError(null);
                creditCardNumber.clearFocus();
                maestroCard = true;
                nameOnCard = "";
                cvv = "";
                expiryYear = "";
                expiryMonth = "";
                nameOnCard = "";
            }
            if (!maestroCard) {
                // Without the shortcut the fields are checked in the order month, year, CVV, name;
                // the month text is stored as soon as it is present.
                if (creditExpiryMonth.getText().toString().equalsIgnoreCase("")) {
                    creditExpiryMonth.setError(getString(R.string.expiremonth_validation));
                    return;
                } else {
                    creditExpiryMonth.setError(null);
                    expiryMonth = creditExpiryMonth.getText().toString();
                }
                // The year is only checked for presence here; its two-digit form is worked out
                // after the number check.
                if (creditExpiryYear.getText().toString().equalsIgnoreCase("")) {
                    creditExpiryYear.setError(getString(R.string.expireyear_validation));
                    return;
                } else {
                    creditExpiryYear.setError(null);
                }
                // CVV needs at least three characters and no upper bound is checked here: "12"
                // fails, "123" and "1234" pass.
                if (creditCvv.getText().toString().equalsIgnoreCase("") || (creditCvv.getText().toString().length() < 3)) {
                    creditCvv.requestFocus();
                    creditCvv.setError(getString(R.string.cvv_validation));
                    return;
                } else {
                    creditCvv.setError(null);
                    creditCvv.clearFocus();
                    cvv = creditCvv.getText().toString();
                }
                // The name is the last field check; any non-empty text is accepted and stored as
                // nameOnCard.
                if (creditCardName.getText().toString().equalsIgnoreCase("")) {
                    creditCardName.requestFocus();
                    creditCardName.setError(getString(R.string.cardname_validation));
                    return;
                } else {
                    creditCardName.setError(null);
                    creditCardName.clearFocus();
                    nameOnCard = creditCardName.getText().toString();
                }
            }

            // The number check runs after the field checks, so a complete form with a bad number
            // still reaches this point and fails here; Maestro numbers go through it as well.
            if (new CardNumberFormatter(creditCardNumber.getText().toString()).isValidCardNumber()) {
                creditCardNumber.clearFocus();
                creditCardNumber.setError(null);
            } else {
                creditCardNumber.setError(getString(R.string.cardno_validation));
                creditCardNumber.requestFocus();
                creditCardNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                return;
            }
            // Converts the picked four-digit year to two digits: the text is parsed with "yyyy"
            // into the calendar, then formatted with "yy", so a year ending in 29 gives "29" and,
            // with month "07", the request's expiry becomes "0729". If the field is empty, as it
            // can be for a Maestro card, the parse throws, the exception is printed and expiryYear
            // keeps its previous value.
            simpleDateFormat = new SimpleDateFormat("yyyy");
            try {
                calendar.setTime(simpleDateFormat.parse(creditExpiryYear.getText().toString()));
                simpleDateFormat = new SimpleDateFormat("yy");
                simpleDateFormat.parse(simpleDateFormat.format(calendar.getTime()));
                expiryYear = simpleDateFormat.format(calendar.getTime());
            } catch (ParseException pe) {
                pe.printStackTrace();
            }

            // Errors are cleared once more before sending, since every check of this attempt has
            // passed.
            clearFieldErrors();
            sendPaymentRequest("1");

        } else {
            // Reached when the number has 8 or fewer characters; the brand icon is removed
            // together with showing the unsupported-card message.
            creditCardNumber.setError(getString(R.string.cardno_support_validation));
            creditCardNumber.requestFocus();
            creditCardNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Builds the request from the card fields left by the credit or debit validator, the seat
     * strings from populateJourneyDetails and the passenger list, then starts the call. At least
     * one passenger is required, since the first one's email and mobile number stand for the whole
     * booking.
     */
    private void sendPaymentRequest(String paymentMode) {
        this.paymentMode = paymentMode;
        paymentRequest = new ABPaymentRequest();
        ABPassengerInfo passengerInfo = passengerInfos.get(0);
        paymentRequest.setBoardingPointId(searchData.getBoardingmapid());
        paymentRequest.setSource_ID(searchData.getSourceid());
        paymentRequest.setDestination_ID(searchData.getDestinationid());
        paymentRequest.setCardNumber(cardNumber);
        paymentRequest.setCvv(cvv);
        paymentRequest.setEmailID(passengerInfo.getEmail());
        // Month and two-digit year are concatenated with no separator; for a Maestro card both are
        // empty, so the expiry is "".
        paymentRequest.setExpdate(expiryMonth + expiryYear);
        paymentRequest.setKey("");

        paymentRequest.setJdate(seatLayoutResponse.getJourneyDate());

        paymentRequest.setMobileNo(passengerInfos.get(0).getMobilenumber());
        paymentRequest.setNameOnCard(nameOnCard);
        // The passenger count comes from the passenger list, not from the seat list.
        paymentRequest.setNoOfPassengers(String.valueOf(passengerInfos.size()));
        paymentRequest.setPaymentMode(this.paymentMode);
        // Null when no configured card entry contained the detected brand name.
        paymentRequest.setCardtype(cardTypeCode);
        paymentRequest.setSeatTemplateIds(seatTemplateIds.toString());
        // A missing layout id is sent as an empty string instead of null.
        if (seatLayoutResponse.getSeatLayoutUniqueId() != null)
            paymentRequest.setSeatLayoutUniqueId(seatLayoutResponse.getSeatLayoutUniqueId());
        else
            paymentRequest.setSeatLayoutUniqueId("");
        paymentRequest.setSelectedSeatFares(seatFares.toString());
        paymentRequest.setSelectedSeatType(seatTypes.toString());
        paymentRequest.setServiceId(serviceDetails.getServiceKey());
        paymentRequest.setService_taxes(seatTaxes.toString());

        // One passenger entry per traveller, in the same order as the seat strings, so seat i and
        // passenger i describe the same booking line.
        passengerRequests = new ArrayList<>();
        for (int i = 0; i < passengerInfos.size(); i++) {
            passengerRequest = new PassengerRequestModel();
            passengerRequest.setGender(passengerInfos.get(i).getGender());
            passengerRequest.setAdultage(passengerInfos.get(i).getAge());
            // Names are split on runs of whitespace, commas and dots. The first token becomes the
            // first name, and the remaining tokens are joined with spaces. For example,
            // "Ravi K. Rao" gives "Ravi" and "K Rao".
            String[] nameArray = passengerInfos.get(i).getFullname().split("[\\s,.]+");
            // A name that starts with a separator splits into an empty first token, so " Ravi" is
            // sent with an empty first name and "Ravi" as last name; a single word such as "Ravi"
            // gets an empty last name.
            passengerRequest.setAdultname(nameArray[0]);
            try {
                if (nameArray.length != 1) {
                    StringBuilder lastName = new StringBuilder();
                    for (int j = 1; j < nameArray.length; j++) {
                        lastName.append(nameArray[j]);
                        if (j != nameArray.length - 1)
                            lastName.append(" ");
                    }
                    passengerRequest.setLastname(lastName.toString());

                } else {
                    passengerRequest.setLastname("");
                }
            } catch (Exception e) {
                e.printStackTrace();
                passengerRequest.setLastname(nameArray[1]);
            }
            passengerRequests.add(passengerRequest);
        }
        paymentRequest.setPassengers(passengerRequests);
        paymentRequest.setJdate(seatLayoutResponse.getJourneyDate());
        // The wallet check field is always sent empty from this path.
        paymentRequest.setWalletcheck("");
        paymentRequest.setSelectedSeats(selectedSeats.toString());
        // The progress dialog stays up until onSuccess or onPaymentFailure hides it.
        showProgressDialog();
        // The activity is passed as the callback; the server's answer arrives later in onSuccess,
        // or onPaymentFailure on a failed call.
        ApiClient.getInstance(this).makePayment(paymentRequest, ABFinalPaymentActivity.this);

    }

    /**
     * Runs the same checks as submitCreditCard against the debit fields and the debit card list,
     * ending in sendPaymentRequest with mode "2". Unlike the credit path it does not clear all
     * field errors just before sending.
     */
    private void submitDebitCard() {

        maestroCard = false;
        if (debitCardNumber.getText().toString().equalsIgnoreCase("")) {
            debitCardNumber.setError(getString(R.string.cardno_validation));
            debitCardNumber.requestFocus();
            debitCardNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            return;
        } else {
            // A non-empty number has its old error and focus cleared before the length check.
            debitCardNumber.setError(null);
            debitCardNumber.clearFocus();
            cardNumber = debitCardNumber.getText().toString();
        }
        // Same 8-character threshold as the credit path; shorter numbers get the unsupported-card
        // message.
        if (!debitCardNumber.getText().toString().equalsIgnoreCase("") && debitCardNumber.getText().toString().length() > 8) {
            CardType type = CardType.fromNumber(debitCardNumber.getText().toString());
            Drawable d = new BitmapDrawable(getResources(), type.getIcon(context));
            debitCardNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
            // Last matching debit entry wins; no match leaves cardTypeCode null, which also rules
            // out the Maestro shortcut.
            cardTypeCode = null;
            for (int i = 0; i < debitCards.size(); i++) {
                if (debitCards.get(i).getPayTypeName().contains(type.cardName)) {
                    cardTypeCode = debitCards.get(i).getCiti_PG_Code();
                }
            }

            // Maestro cards go through without expiry, CVV or name
            if (type == CardType.MAESTRO && cardTypeCode != null) {
                debitCardNumber.setError(null);
                debitCardNumber.clearFocus();
                maestroCard = true;
                nameOnCard = "";
                cvv = "";
                expiryYear = "";
                expiryMonth = "";
                nameOnCard = "";

            }
            if (!maestroCard) {
                if (debitExpiryMonth.getText().toString().equalsIgnoreCase("")) {
                    debitExpiryMonth.setError(getString(R.string.expiremonth_validation));
                    return;
                } else {
                    debitExpiryMonth.setError(null);
                    expiryMonth = debitExpiryMonth.getText().toString();
                }
                if (debitExpiryYear.getText().toString().equalsIgnoreCase("")) {
                    debitExpiryYear.setError(getString(R.string.expireyear_validation));
                    return;
                } else {
                    debitExpiryYear.setError(null);
                }
                // Same three-character minimum as the credit CVV.
                if (debitCvv.getText().toString().equalsIgnoreCase("") || (debitCvv.getText().toString().length() < 3)) {
                    debitCvv.requestFocus();
                    debitCvv.setError(getString(R.string.cvv_validation));
                    return;
                } else {
                    debitCvv.setError(null);
                    debitCvv.clearFocus();
                    cvv = debitCvv.getText().toString();
                }
                if (debitCardName.getText().toString().equalsIgnoreCase("")) {
                    debitCardName.requestFocus();
                    debitCardName.setError(getString(R.string.cardname_validation));
                    return;
                } else {
                    debitCardName.setError(null);
                    debitCardName.clearFocus();
                    nameOnCard = debitCardName.getText().toString();
                }
            }
            if (new CardNumberFormatter(debitCardNumber.getText().toString()).isValidCardNumber()) {
                debitCardNumber.setError(null);
                debitCardNumber.clearFocus();
            } else {
                debitCardNumber.requestFocus();
                debitCardNumber.setError(getString(R.string.cardno_validation));
                debitCardNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                return;

            }
            // Same "yyyy" to "yy" conversion as the credit path, reading the debit year field.
            simpleDateFormat = new SimpleDateFormat("yyyy");
            try {
                calendar.setTime(simpleDateFormat.parse(debitExpiryYear.getText().toString()));
                simpleDateFormat = new SimpleDateFormat("yy");
                simpleDateFormat.parse(simpleDateFormat.format(calendar.getTime()));
                expiryYear = simpleDateFormat.format(calendar.getTime());
            } catch (ParseException pe) {
                pe.printStackTrace();
            }
            sendPaymentRequest("2");


        } else {
            // Numbers of 8 characters or fewer end here with the unsupported-card message and no
            // icon.
            debitCardNumber.setError(getString(R.string.cardno_support_validation));
            debitCardNumber.requestFocus();
            debitCardNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            return;
        }
    }
    /**
     * Sends a net-banking payment with every card field empty. A bank must be both shown on the
     * label and held in selectedBank; the gateway code is then looked up from the label text.
     */
    private void submitNetBanking(String paymentMode) {
        this.paymentMode = paymentMode;
        // The prompt appears whenever the label still shows the default text, and nothing is sent.
        if (selectBankText.getText().toString().equalsIgnoreCase(getString(R.string.selectBank_prompt))) {
            showMessageDialog(getString(R.string.selectBank_prompt));
            return;
        }
        // selectedBank and its name must both be present; either one missing shows the same prompt
        // as an unchosen label.
        if (selectedBank != null) {
            if (selectedBank.getPayTypeName() != null) {
                // The label text is compared, ignoring case, with each net-banking entry's name;
                // the last match wins, and if none matches cardTypeCode keeps the value from the
                // previous lookup.
                for (int i = 0; i < netBankingBanks.size(); i++) {
                    if (selectBankText.getText().toString().equalsIgnoreCase(netBankingBanks.get(i).getPayTypeName())) {
                        cardTypeCode = netBankingBanks.get(i).getCiti_PG_Code();
                    }
                }
                // As in the card path, the first passenger's email and mobile number are used for
                // the whole booking.
                ABPassengerInfo passengerInfo = passengerInfos.get(0);

                paymentRequest = new ABPaymentRequest();
                paymentRequest.setBoardingPointId(searchData.getBoardingmapid());
                paymentRequest.setSource_ID(searchData.getSourceid());
                paymentRequest.setDestination_ID(searchData.getDestinationid());
                paymentRequest.setJdate(seatLayoutResponse.getJourneyDate());
                // Card number, CVV, expiry, key and name are sent as empty strings, not null.
                paymentRequest.setCardNumber("");
                paymentRequest.setCvv("");
                paymentRequest.setEmailID(passengerInfo.getEmail());
                paymentRequest.setExpdate("");
                paymentRequest.setKey("");
                paymentRequest.setMobileNo(passengerInfos.get(0).getMobilenumber());
                paymentRequest.setNameOnCard("");
                paymentRequest.setNoOfPassengers(String.valueOf(passengerInfos.size()));
                paymentRequest.setPaymentMode(this.paymentMode);
                paymentRequest.setCardtype(cardTypeCode);
                paymentRequest.setSeatTemplateIds(seatTemplateIds.toString());
                if (seatLayoutResponse.getSeatLayoutUniqueId() != null)
                    paymentRequest.setSeatLayoutUniqueId(seatLayoutResponse.getSeatLayoutUniqueId());
                else
                    paymentRequest.setSeatLayoutUniqueId("");
                paymentRequest.setSelectedSeatFares(seatFares.toString());
                paymentRequest.setSelectedSeatType(seatTypes.toString());
                paymentRequest.setServiceId(serviceDetails.getServiceKey());
                paymentRequest.setService_taxes(seatTaxes.toString());
                // passenger_details array object
                passengerRequests = new ArrayList<>();
                for (int k = 0; k < passengerInfos.size(); k++) {
                    passengerRequest = new PassengerRequestModel();
                    passengerRequest.setGender(passengerInfos.get(k).getGender());
                    passengerRequest.setAdultage(passengerInfos.get(k).getAge());
                    String[] nameArray = passengerInfos.get(k).getFullname().split("[\\s,.]+");
                    passengerRequest.setAdultname(nameArray[0]);
                    try {
                        if (nameArray.length != 1) {
                            StringBuilder lastName = new StringBuilder();
                            for (int j = 1; j < nameArray.length; j++) {
                                lastName.append(nameArray[j]);
                                if (j != nameArray.length - 1)
                                    lastName.append(" ");
                            }
                            passengerRequest.setLastname(lastName.toString());

                        } else {
                            passengerRequest.setLastname("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        passengerRequest.setLastname(nameArray[1]);
                    }
                    passengerRequests.add(passengerRequest);
                }
                paymentRequest.setPassengers(passengerRequests);
                paymentRequest.setWalletcheck("");
                paymentRequest.setSelectedSeats(selectedSeats.toString());
                showProgressDialog();

                ApiClient.getInstance(this).makePayment(paymentRequest, ABFinalPaymentActivity.this);
            } else {
                showMessageDialog(getString(R.string.selectBank_prompt));
            }
        } else {
            showMessageDialog(getString(R.string.selectBank_prompt));
        }
    }

    /**
     * Sends a cash-card (mode "4") or wallet (mode "5") payment using the gateway code of the item
     * picked in the grid, with all card fields empty.
     */
    private void submitCashCardOrWallet(String paymentMode) {
        this.paymentMode = paymentMode;
        // This object is replaced below once the selection passes the checks.
        paymentRequest = new ABPaymentRequest();
        // The pick must belong to the list of the open section: cashCards when the cash-card flag
        // is set, wallets otherwise. The grids tag each card with the list element itself, so an
        // item picked in the wallet grid is not found in cashCards and the cash-card prompt
        // appears instead.
        if (selectedCashCardOrWallet != null && (cashCardSelected ? cashCards : wallets).contains(selectedCashCardOrWallet)) {

            if (selectedCashCardOrWallet.getPayTypeName() != null) {
                ABPassengerInfo passengerInfo = passengerInfos.get(0);

                paymentRequest = new ABPaymentRequest();
                paymentRequest.setBoardingPointId(searchData.getBoardingmapid());
                paymentRequest.setSource_ID(searchData.getSourceid());
                paymentRequest.setDestination_ID(searchData.getDestinationid());
                paymentRequest.setJdate(seatLayoutResponse.getJourneyDate());
                paymentRequest.setCardNumber("");
                paymentRequest.setCvv("");
                paymentRequest.setEmailID(passengerInfo.getEmail());
                paymentRequest.setExpdate("");
                paymentRequest.setKey("");
                paymentRequest.setMobileNo(passengerInfos.get(0).getMobilenumber());
                paymentRequest.setNameOnCard("");
                paymentRequest.setNoOfPassengers(String.valueOf(passengerInfos.size()));
                paymentRequest.setPaymentMode(this.paymentMode);
                // The picked item supplies the card type directly; cardTypeCode is neither read
                // nor changed here.
                paymentRequest.setCardtype(selectedCashCardOrWallet.getCiti_PG_Code());
                paymentRequest.setSeatTemplateIds(seatTemplateIds.toString());
                if (seatLayoutResponse.getSeatLayoutUniqueId() != null)
                    paymentRequest.setSeatLayoutUniqueId(seatLayoutResponse.getSeatLayoutUniqueId());
                else
                    paymentRequest.setSeatLayoutUniqueId("");
                paymentRequest.setSelectedSeatFares(seatFares.toString());
                paymentRequest.setSelectedSeatType(seatTypes.toString());
                paymentRequest.setServiceId(serviceDetails.getServiceKey());
                paymentRequest.setService_taxes(seatTaxes.toString());

                // passenger_details array object
                passengerRequests = new ArrayList<>();
                for (int k = 0; k < passengerInfos.size(); k++) {
                    passengerRequest = new PassengerRequestModel();
                    passengerRequest.setGender(passengerInfos.get(k).getGender());
                    passengerRequest.setAdultage(passengerInfos.get(k).getAge());
                    String[] nameArray = passengerInfos.get(k).getFullname().split("[\\s,.]+");
                    passengerRequest.setAdultname(nameArray[0]);
                    try {
                        if (nameArray.length != 1) {
                            StringBuilder lastName = new StringBuilder();
                            for (int j = 1; j < nameArray.length; j++) {
                                lastName.append(nameArray[j]);
                                if (j != nameArray.length - 1)
                                    lastName.append(" ");
                            }
                            passengerRequest.setLastname(lastName.toString());

                        } else {
                            passengerRequest.setLastname("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        passengerRequest.setLastname(nameArray[1]);
                    }

                    passengerRequests.add(passengerRequest);
                }
                paymentRequest.setPassengers(passengerRequests);
                paymentRequest.setWalletcheck("");

                paymentRequest.setSelectedSeats(selectedSeats.toString());
                showProgressDialog();
                ApiClient.getInstance(this).makePayment(paymentRequest, ABFinalPaymentActivity.this);
            } else {
                // Only one of the two flags can be set when this runs, so exactly one prompt is
                // shown.
                if (cashCardSelected)
                    showMessageDialog(getString(R.string.select_cashcard));
                if (walletSelected)
                    showMessageDialog(getString(R.string.select_wallet));
            }
        } else {
            // No pick, or a pick from the other grid, ends here with the prompt of the open
            // section.
            if (cashCardSelected)
                showMessageDialog(getString(R.string.select_cashcard));
            if (walletSelected)
                showMessageDialog(getString(R.string.select_wallet));
        }
    }

    /**
     * Redraws all five sections from their flags: an open section hides its collapsed row and
     * shows its expanded header and details, a closed one does the reverse. Closing the credit or
     * debit section also erases its five fields and their errors, so typed card data does not
     * survive a section switch.
     */
    private void updateSectionVisibility() {
        appUtils.hideKeyboard(ABFinalPaymentActivity.this);
        clearFieldErrors();
        if (creditSelected) {
            creditLayout.setVisibility(View.GONE);
            creditExpandLayout.setVisibility(View.VISIBLE);
            creditDetailLayout.setVisibility(View.VISIBLE);

        } else {
            creditLayout.setVisibility(View.VISIBLE);
            creditExpandLayout.setVisibility(View.GONE);
            creditDetailLayout.setVisibility(View.GONE);
            creditExpiryYear.setText("");
            creditCardNumber.setText("");
            creditCardName.setText("");
            creditCvv.setText("");
            creditExpiryMonth.setText("");
            creditCardNumber.setError(null);
            creditCardName.setError(null);
            creditCvv.setError(null);
            creditExpiryMonth.setError(null);
            creditExpiryYear.setError(null);
        }
        if (debitSelected) {
            debitDetailLayout.setVisibility(View.VISIBLE);
            debitExpandLayout.setVisibility(View.VISIBLE);
            debitLayout.setVisibility(View.GONE);

        } else {
            debitDetailLayout.setVisibility(View.GONE);
            debitExpandLayout.setVisibility(View.GONE);
            debitLayout.setVisibility(View.VISIBLE);
            debitExpiryYear.setText("");
            debitCardNumber.setText("");
            debitCardName.setText("");
            debitCvv.setText("");
            debitExpiryMonth.setText("");
            debitCardNumber.setError(null);
            debitCardName.setError(null);
            debitCvv.setError(null);
            debitExpiryMonth.setError(null);
            debitExpiryYear.setError(null);

        }
        // Opening net banking restores the label from selectedBank; closing it writes the prompt
        // text back, which is the text submitNetBanking checks for.
        if (netBankingSelected) {
            netBankingDetailLayout.setVisibility(View.VISIBLE);
            netBankingExpandLayout.setVisibility(View.VISIBLE);
            netBankingLayout.setVisibility(View.GONE);
            if (selectedBank != null)
                selectBankText.setText(selectedBank.getPayTypeName());

        } else {
            netBankingDetailLayout.setVisibility(View.GONE);
            netBankingExpandLayout.setVisibility(View.GONE);
            netBankingLayout.setVisibility(View.VISIBLE);
            selectBankText.setText(getString(R.string.selectBank_prompt));

        }
        // Cash-card and wallet sections only change visibility; their grid selection is kept.
        if (cashCardSelected) {
            cashCardDetailLayout.setVisibility(View.VISIBLE);
            cashCardExpandLayout.setVisibility(View.VISIBLE);
            cashCardLayout.setVisibility(View.GONE);

        } else {
            cashCardDetailLayout.setVisibility(View.GONE);
            cashCardExpandLayout.setVisibility(View.GONE);
            cashCardLayout.setVisibility(View.VISIBLE);
        }
        if (walletSelected) {
            walletDetailLayout.setVisibility(View.VISIBLE);
            walletExpandLayout.setVisibility(View.VISIBLE);
            walletLayout.setVisibility(View.GONE);

        } else {
            walletDetailLayout.setVisibility(View.GONE);
            walletExpandLayout.setVisibility(View.GONE);
            walletLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called first by every section header click; it resets the journey-details header look when
     * marked expanded and scrolls so the payment area starts at the top of the scroll view.
     */
    private final void collapseDetails() {
        if (detailsExpanded) {
            downArrowImage.setImageResource(R.drawable.payment_downarrow);
            detailMainLayout.setBackgroundResource(R.color.white);
            detailsExpanded = false;
        }
        scrollView.scrollTo(0, 0);
        scrollView.scrollTo(0,paymentCompleteDetailLayout.getTop());

    }

    /**
     * Removes the progress dialog, then either continues or shows the error dialog. Continuing
     * needs a success status and a non-empty order id; each failure branch shows the server's
     * message when present, else the generic payment failure text.
     */
    @Override
    public void onSuccess(ABPaymentResponse paymentResponse) {
        hideProgressDialog();
        // A status of exactly "fail" is checked with a case-sensitive comparison. "Success" is
        // then matched ignoring case; a response with a null status is a failure.
        if ((paymentResponse != null) && (paymentResponse.getStatus() != null) && ((paymentResponse.getStatus().equals("fail")))) {
            showErrorDialog((paymentResponse.getMessage() != null)
                    ? paymentResponse.getMessage() : getString(R.string.payment_failure_message));
        } else {
            if (paymentResponse != null) {
                if ("Success".equalsIgnoreCase(paymentResponse.getStatus())) {

                    // A success status without an order id is treated like a failure.
                    if ((paymentResponse.getOrder_id() != null) && (!paymentResponse.getOrder_id().equals(""))) {
                        // The next screen gets a fresh bundle with the booking objects, the joined
                        // seat string, and both the request and the response; finish() then
                        // removes this payment screen from the back stack.
                        searchBundle = new Bundle();
                        searchBundle.putSerializable("Search", searchData);
                        searchBundle.putSerializable("Service", serviceDetails);
                        searchBundle.putSerializable("ServiceDetails", seatLayoutResponse);
                        searchBundle.putString("SeatList", selectedSeats.toString());
                        searchBundle.putSerializable("PassengerDetailList", passengerInfos);
                        searchBundle.putSerializable("ABPaymentResponse", paymentResponse);
                        searchBundle.putSerializable("ABPaymentRequest", paymentRequest);
                        searchBundle.putSerializable("ServiceNo",serviceNo);
                        Intent intent = new Intent(ABFinalPaymentActivity.this, ABPaymentActivity_new.class);
                        intent.putExtra("paymentInfo", searchBundle);
                        startActivity(intent);
                        finish();
                    } else {
                        showErrorDialog((paymentResponse.getMessage() != null)
                                ? paymentResponse.getMessage() : getString(R.string.payment_failure_message));
                    }
                } else {
                    showErrorDialog((paymentResponse.getMessage() != null)
                            ? paymentResponse.getMessage() : getString(R.string.payment_failure_message));
                }

            } else {
                showErrorDialog(getString(R.string.payment_failure_message));
            }
        }

    }

    /**
     * The error text from ApiClient is not shown; the message depends only on whether AppHelper
     * reports a network, choosing between a generic error and a no-connection message.
     */
    @Override
    public void onPaymentFailure(String errorMessage) {
        hideProgressDialog();
        if (appUtils.isNetworkAvailable())
            showMessageDialog(getString(R.string.something_went_wrong));
        else
            showMessageDialog(getString(R.string.no_internet_connection));
    }

    /**
     * Shows the message only while the activity is not finishing. Its single button opens
     * ABSearchBusActivity with FLAG_ACTIVITY_CLEAR_TOP and the current searchBundle, then finishes
     * this screen; outside touches do not close the dialog, though the back key still can, which
     * leaves the user on this screen.
     */
    private void showErrorDialog(String errorMessage){
        if (!this.isFinishing()) {
            // The dialog is kept in a field because its button listener dismisses it through that
            // field.
            errorDialog = new AlertDialog.Builder(ABFinalPaymentActivity.this).create();
            errorDialog.setMessage(appUtils.getLightSpannable(errorMessage));
            errorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    errorDialog.dismiss();
                    Intent intent = new Intent(ABFinalPaymentActivity.this, ABSearchBusActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("searchInfo", searchBundle);
                    startActivity(intent);
                    ABFinalPaymentActivity.this.finish();
                }
            });
            errorDialog.setCanceledOnTouchOutside(false);
            errorDialog.show();
        }
    }

    /**
     * Turns the raw seat entries into the comma-joined strings the payment request sends, then
     * loads the card lists, draws every section closed and schedules the grid layout.
     */
    private void populateJourneyDetails() {
        seatFares = new StringBuilder();
        seatTaxes = new StringBuilder();
        seatTypes = new StringBuilder();
        selectedSeats = new StringBuilder();
        seatTaxes = new StringBuilder();
        seatTypes = new StringBuilder();
        seatTemplateIds = new StringBuilder();
        // Seats and passengers are paired by index, so the strings are built only when both lists
        // have the same size; otherwise they stay empty and every request sends empty seat, fare,
        // tax, type and template fields.
        if (passengerInfos.size() == seatList.size()) {
            for (int i = 0; i < seatList.size(); i++) {
                // each seat entry is a bracketed list: 0 seat, 3 type, 6 fare, 7 template id, 8 tax, 12 child fare
                seatFields = Arrays.asList(seatList.get(i).replaceAll("\\ |\\[|\\]", "").split(","));
                selectedSeats.append(seatFields.get(0));
                if (seatFields.get(6) != null) {
                    // On a service whose isRTC value matches the resource flag, a passenger
                    // younger than the RTCchildAge resource pays the fare at index 12; older
                    // passengers, and all passengers on other services, pay the fare at index 6.
                    // The age text is parsed as an integer.
                    if (serviceDetails.getIsRTC().equalsIgnoreCase(getString(R.string.isRTC))) {
                        if (Integer.parseInt(passengerInfos.get(i).getAge()) < Integer.parseInt(getString(R.string.RTCchildAge)))
                            seatFares.append(seatFields.get(12));
                        else
                            seatFares.append(seatFields.get(6));
                    } else
                        seatFares.append(seatFields.get(6));
                }
                if (seatFields.get(8) != null) {
                    seatTaxes.append(seatFields.get(8));

                }
                if (seatFields.get(3) != null) {
                    seatTypes.append(seatFields.get(3));

                }
                if (seatFields.get(7) != null) {
                    seatTemplateIds.append(seatFields.get(7));

                }
                // A comma follows every entry except the last, so two seats give "L3,L4" with no
                // trailing comma, and all five strings keep the same number of entries.
                if (i != seatList.size() - 1) {
                    selectedSeats.append(",");
                    seatTaxes.append(",");
                    seatFares.append(",");
                    seatTypes.append(",");
                    seatTemplateIds.append(",");
                }
            }
        }
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            calendar.setTime(simpleDateFormat.parse(searchData.getJdate()));
            simpleDateFormat = new SimpleDateFormat("yy-MMM-dd");
            Date date = simpleDateFormat.parse(simpleDateFormat.format(calendar.getTime()));
            String strDate = simpleDateFormat.format(calendar.getTime());
            simpleDateFormat = new SimpleDateFormat("EEEE");
            String strDay = simpleDateFormat.format(date);
            String[] dates = strDate.split("-");
            String actualDate = strDay + ", " + dates[2] + " " + dates[1];
        } catch (Exception e) {

        }
        try {
            // Card lists must be loaded before the grids are built; updateSectionVisibility here
            // runs with every flag false, so all five sections start closed with empty fields.
            loadCardTypes();
            updateSectionVisibility();
            try {
                // Each grid builder empties its container before drawing, so a further scheduled
                // layout pass redraws the grids rather than adding a second copy.
                paymentCompleteDetailLayout.setVisibility(View.VISIBLE);
                addLayoutListener();

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {

        }
    }

    /**
     * Reads every stored ABPaymentCardType and sorts it into the five lists by comparing its type,
     * ignoring case, with the type resource strings; entries of any other type are dropped. It
     * then rebuilds the name lists and schedules the grid layout.
     */
    void loadCardTypes() {
        List<ABPaymentCardType> paymentCardTypes = null;
        try {
            paymentCardTypes = ABPaymentCardType.listAll(ABPaymentCardType.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stored order is kept, which sets the order of the grids and decides which entry wins
        // the last-match code lookups.
        for (ABPaymentCardType paymentCardType : paymentCardTypes) {
            if (paymentCardType.getType().equalsIgnoreCase(getString(R.string.cashcards))) {
                cashCards.add(paymentCardType);
            } else if (paymentCardType.getType().equalsIgnoreCase(getString(R.string.wallet))) {
                wallets.add(paymentCardType);
            } else if (paymentCardType.getType().equalsIgnoreCase(getString(R.string.creditcard))) {
                creditCards.add(paymentCardType);
            } else if (paymentCardType.getType().equalsIgnoreCase(getString(R.string.debitcard))) {
                debitCards.add(paymentCardType);
            } else if (paymentCardType.getType().equalsIgnoreCase(getString(R.string.netbanking))) {
                netBankingBanks.add(paymentCardType);
            }
        }
        // A separator is added after every element except the one at the last index, so names A, B
        // and C give "A, B, C".
        if (cashCards != null && cashCards.size() > 0) {
            cashCardNames = new StringBuilder();
            for (int i = 0; i < cashCards.size(); i++) {
                if (cashCardNames.indexOf(cashCards.get(i).getPayTypeName()) <= 0) {
                    cashCardNames.append(cashCards.get(i).getPayTypeName());
                    if (i != cashCards.size() - 1)
                        cashCardNames.append(", ");
                }
            }
        }
        if (wallets != null && wallets.size() > 0) {
            walletNames = new StringBuilder();
            for (int i = 0; i < wallets.size(); i++) {
                if (walletNames.indexOf(wallets.get(i).getPayTypeName()) <= 0) {
                    walletNames.append(wallets.get(i).getPayTypeName());
                    if (i != wallets.size() - 1)
                        walletNames.append(", ");
                }
            }
        }
        if (creditCards != null && creditCards.size() > 0) {
            creditCardNames = new StringBuilder();
            for (int i = 0; i < creditCards.size(); i++) {
                if (creditCardNames.indexOf(creditCards.get(i).getPayTypeName()) <= 0) {
                    creditCardNames.append(creditCards.get(i).getPayTypeName());
                    if (i != creditCards.size() - 1)
                        creditCardNames.append(", ");
                }
            }
        }
        if (debitCards != null && debitCards.size() > 0) {
            debitCardNames = new StringBuilder();
            for (int i = 0; i < debitCards.size(); i++) {
                if (debitCardNames.indexOf(debitCards.get(i).getPayTypeName()) <= 0) {
                    debitCardNames.append(debitCards.get(i).getPayTypeName());
                    if (i != debitCards.size() - 1)
                        debitCardNames.append(", ");
                }
            }
        }
        String cashCardNamesText = cashCardNames.toString();
        if (cashCardNamesText.length() > 0
                && cashCardNamesText.substring(cashCardNamesText.length() - 1).equalsIgnoreCase(",")) {
            cashCardNamesText = cashCardNamesText.substring(0, cashCardNamesText.length() - 1);
        }
        String walletNamesText = walletNames.toString();
        if (walletNamesText.length() > 0
                && walletNamesText.substring(walletNamesText.length() - 1).equalsIgnoreCase(",")) {
            walletNamesText = walletNamesText.substring(0, walletNamesText.length() - 1);
        }

        String creditNames = creditCardNames.toString();
        if (creditNames.length() > 0
                && creditNames.substring(creditNames.length() - 1).equalsIgnoreCase(",")) {
            creditNames = creditNames.substring(0, creditNames.length() - 1);
        }
        String debitNames = debitCardNames.toString();
        if (debitNames.length() > 0
                && debitNames.substring(debitNames.length() - 1).equalsIgnoreCase(",")) {
            debitNames = debitNames.substring(0, debitNames.length() - 1);
        }

        addLayoutListener();
    }
    /**
     * Defers grid building until walletLayout has been measured, because card width depends on its
     * measured width. The listener removes itself on its first call, so each registration builds
     * the grids once.
     */
    private void addLayoutListener() {
        walletLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                walletLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                float layoutWidth = walletLayout.getMeasuredWidth();
                float layoutHeight = walletLayout.getMeasuredHeight();
                // Card width is the layout width over three columns minus 35 pixels; a
                // 1080-pixel-wide layout gives 360 - 35 = 325.
                cardWidth = (layoutWidth / columnCount);
                cardWidth = cardWidth - 35;
                // card height follows the screen height
                try {
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    if(displaymetrics != null) {
                        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    }

                    // The screen height comes from the default display's metrics, filled in just
                    // above.
                    int screenHeight = displaymetrics.heightPixels;
                    int w = displaymetrics.widthPixels - 10;

                    // Card height is 10.416666 percent of the screen height minus 10; a 1920-pixel
                    // screen gives about 199.99 - 10 = 189.99, which the grid builders truncate to
                    // 189.
                    cardHeight = 10.416666f * screenHeight / 100;
                    cardHeight = cardHeight - 10;
                    // An exception in any builder is printed and the builders after it are
                    // skipped.
                    buildCashCardViews();
                    buildWalletViews();
                    buildPopularBankViews();

                }catch(Exception e){
                    e.printStackTrace();
                }


            }
        });
    }
    /**
     * Lays the cash cards out as rows of three CardViews inside cashCardMainLayout, each holding a
     * checkbox image and an AsyncImageView made from the entry's logo value. Nothing is drawn when
     * there are no cash cards.
     */
    private void buildCashCardViews(){
        cardIndex = 0;
        if (cashCards.size() > 0) {
            cashCardMainLayout.removeAllViews();
            // Rows are rounded up: seven cards give ceil(7 / 3) = 3 rows, and the card array below
            // gets 9 slots.
            rowCount = (int) Math.ceil((float)cashCards.size() / (float)columnCount);
            LinearLayout[] rowLayouts = new LinearLayout[rowCount];
            CardView[] cardViews = new CardView[rowCount *columnCount];
            // Per-card arrays are sized by the list, since only real cards get content views.
            LinearLayout[] linearLayouts = new LinearLayout[cashCards.size()];
            ImageView[] imageViews = new ImageView[cashCards.size()];
            AsyncImageView[] logoImageViews = new AsyncImageView[cashCards.size()];

            for (int i = 0; i < rowCount; i++) {
                rowLayouts[i] = new LinearLayout(getApplicationContext());
                LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rowLayoutParams.setMargins(0,10,0,0);
                rowLayouts[i].setOrientation(LinearLayout.HORIZONTAL);
                rowLayouts[i].setLayoutParams(rowLayoutParams);

                for (int j = 0; j < columnCount; j++) {
                    cardViews[cardIndex] = new CardView(getApplicationContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)cardWidth,(int) cardHeight);
                    // The last column gets no right margin, so the row's right edge lines up with
                    // the container.
                    if (j == columnCount - 1) {
                        layoutParams.setMargins(5, 5, 0, 5);
                    } else {
                        layoutParams.setMargins(5, 5, 5, 5);
                    }
                    cardViews[cardIndex].setLayoutParams(layoutParams);
                    cardViews[cardIndex].setRadius(2);
                    cardViews[cardIndex].setContentPadding(10, 10, 10, 10);
                    cardViews[cardIndex].setCardBackgroundColor(getResources().getColor(R.color.white));
                    // Positions past the end of the list become invisible placeholders that still
                    // take up space, so in the seven-card example the third row holds one card and
                    // two empty places of the same size.
                    if (cardIndex < cashCards.size()) {
                        linearLayouts[cardIndex] = new LinearLayout(getApplicationContext());
                        LinearLayout.LayoutParams layoutParamsForLinearLayout = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        linearLayouts[cardIndex].setLayoutParams(layoutParamsForLinearLayout);
                        linearLayouts[cardIndex].setOrientation(LinearLayout.HORIZONTAL);
                        linearLayouts[cardIndex].setVerticalGravity(Gravity.CENTER_VERTICAL);
                        imageViews[cardIndex] = new ImageView(getApplicationContext());
                        LinearLayout.LayoutParams layoutParamsForImageView = new LinearLayout.LayoutParams(
                                0, ViewGroup.LayoutParams.MATCH_PARENT, 0.2f);
                        imageViews[cardIndex].setLayoutParams(layoutParamsForImageView);

                        // The checkbox starts ticked when the shared selection has the same name,
                        // ignoring case, so a pick survives the grid being rebuilt.
                        if (selectedCashCardOrWallet == null) {
                            imageViews[cardIndex].setImageDrawable(getResources().getDrawable(R.drawable.ic_checkbox));

                        } else if (selectedCashCardOrWallet.getPayTypeName().equalsIgnoreCase(cashCards.get(cardIndex).getPayTypeName())) {
                            imageViews[cardIndex].setImageDrawable(getResources().getDrawable(R.drawable.ic_checkboxselected));
                        } else {
                            imageViews[cardIndex].setImageDrawable(getResources().getDrawable(R.drawable.ic_checkbox));
                        }
                        // The checkbox, logo and card all carry the list element as tag; the click
                        // handler reads the clicked card's tag and each checkbox's tag.
                        imageViews[cardIndex].setTag(cashCards.get(cardIndex));
                        logoImageViews[cardIndex] = new AsyncImageView(getApplicationContext(), cashCards.get(cardIndex).getPayTypeLogo());
                        LinearLayout.LayoutParams layoutParamsForImages = new LinearLayout.LayoutParams(
                                0, ViewGroup.LayoutParams.MATCH_PARENT, 0.8f);
                        logoImageViews[cardIndex].setLayoutParams(layoutParamsForImages);
                        logoImageViews[cardIndex].setPadding(5, 0, 0, 0);
                        logoImageViews[cardIndex].setVerticalGravity(Gravity.CENTER_VERTICAL);
                        logoImageViews[cardIndex].setTag(cashCards.get(cardIndex));
                        cardViews[cardIndex].setTag(cashCards.get(cardIndex));
                        linearLayouts[cardIndex].addView(imageViews[cardIndex]);
                        linearLayouts[cardIndex].addView(logoImageViews[cardIndex]);
                        cardViews[cardIndex].addView(linearLayouts[cardIndex]);

                        rowLayouts[i].setId(i);
                        rowLayouts[i].addView(cardViews[cardIndex]);
                        // On click the handler climbs from the card to its row and then to the
                        // grid container, and visits every card: the one whose checkbox tag has
                        // the clicked name becomes the shared selection and is ticked, all others
                        // are unticked.
                        cardViews[cardIndex].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ABPaymentCardType cardType = (ABPaymentCardType) view.getTag();
                                ViewGroup clickedCard = (ViewGroup) view;
                                ViewGroup clickedRow = (ViewGroup) clickedCard.getParent();
                                // The card's grandparent is cashCardMainLayout, the LinearLayout
                                // that holds the rows.
                                LinearLayout gridLayout = (LinearLayout) (clickedRow.getParent());
                                for (int m = 0; m < gridLayout.getChildCount(); m++) {
                                    LinearLayout rowLayout = (LinearLayout) gridLayout.getChildAt(m);
                                    for (int mm = 0; mm < rowLayout.getChildCount(); mm++) {
                                        CardView subCardView = (CardView) rowLayout.getChildAt(mm);
                                        // Placeholder cards have no child, so getChildAt returns
                                        // null and they are skipped.
                                        LinearLayout cardContent = (LinearLayout) subCardView.getChildAt(0);


                                        if (cardContent != null) {
                                            // the first child is the checkbox image
                                            ImageView imageView = (ImageView) cardContent.getChildAt(0);
                                            ABPaymentCardType  paymentCardType=(ABPaymentCardType) imageView.getTag();
                                            if (cardType.getPayTypeName().equalsIgnoreCase(paymentCardType.getPayTypeName())){
                                                selectedCashCardOrWallet = paymentCardType;
                                                imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_checkboxselected));
                                            } else {
                                                imageView.setImageDrawable(getResources()
                                                        .getDrawable(R.drawable.ic_checkbox));
                                            }
                                        }


                                    }
                                }
                            }
                        });
                        // Placeholders do not advance cardIndex; they only follow the last real
                        // card, so each one reuses the array slot at the list's size after being
                        // added to its row.
                        cardIndex++;
                    } else if (cardIndex >= cashCards.size()) {
                        rowLayouts[i].addView(cardViews[cardIndex]);
                        cardViews[cardIndex].setVisibility(View.INVISIBLE);
                    }

                }
                cashCardMainLayout.addView(rowLayouts[i]);
            }
        }

    }


    /**
     * Builds the wallet grid in walletMainLayout with the same layout and click rules as the
     * cash-card grid; both write the same shared selection, so a wallet pick replaces a cash-card
     * pick.
     */
    private void buildWalletViews(){
        cardIndex = 0;
        if (wallets.size() > 0) {
            walletMainLayout.removeAllViews();
            rowCount = (int) Math.ceil((float)wallets.size() / (float)columnCount);
            LinearLayout[] rowLayouts = new LinearLayout[rowCount];
            CardView[] cardViews = new CardView[rowCount *columnCount];
            LinearLayout[] linearLayouts = new LinearLayout[wallets.size()];
            ImageView[] imageViews = new ImageView[wallets.size()];
            AsyncImageView[] logoImageViews = new AsyncImageView[wallets.size()];

            for (int i = 0; i < rowCount; i++) {
                rowLayouts[i] = new LinearLayout(getApplicationContext());
                LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rowLayoutParams.setMargins(0,10,0,0);
                rowLayouts[i].setOrientation(LinearLayout.HORIZONTAL);
                rowLayouts[i].setLayoutParams(rowLayoutParams);

                for (int j = 0; j < columnCount; j++) {
                    cardViews[cardIndex] = new CardView(getApplicationContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)cardWidth,(int) cardHeight);
                    if (j == columnCount - 1) {
                        layoutParams.setMargins(5, 5, 0, 5);
                    } else {
                        layoutParams.setMargins(5, 5, 5, 5);
                    }
                    cardViews[cardIndex].setLayoutParams(layoutParams);
                    cardViews[cardIndex].setRadius(2);
                    cardViews[cardIndex].setContentPadding(10, 10, 10, 10);
                    cardViews[cardIndex].setCardBackgroundColor(getResources().getColor(R.color.white));
                    if (cardIndex < wallets.size()) {
                        linearLayouts[cardIndex] = new LinearLayout(getApplicationContext());
                        LinearLayout.LayoutParams layoutParamsForLinearLayout = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        linearLayouts[cardIndex].setLayoutParams(layoutParamsForLinearLayout);
                        linearLayouts[cardIndex].setOrientation(LinearLayout.HORIZONTAL);
                        linearLayouts[cardIndex].setVerticalGravity(Gravity.CENTER_VERTICAL);
                        imageViews[cardIndex] = new ImageView(getApplicationContext());
                       LinearLayout.LayoutParams layoutParamsForImageView = new LinearLayout.LayoutParams(
                                0, ViewGroup.LayoutParams.MATCH_PARENT, 0.2f);
                        imageViews[cardIndex].setLayoutParams(layoutParamsForImageView);

                        // A wallet starts ticked only when its name matches the shared selection,
                        // ignoring case.
                        if (selectedCashCardOrWallet == null) {
                            imageViews[cardIndex].setImageDrawable(getResources().getDrawable(R.drawable.ic_checkbox));

                        } else if (selectedCashCardOrWallet.getPayTypeName().equalsIgnoreCase(wallets.get(cardIndex).getPayTypeName())) {
                            imageViews[cardIndex].setImageDrawable(getResources().getDrawable(R.drawable.ic_checkboxselected));
                        } else {
                            imageViews[cardIndex].setImageDrawable(getResources().getDrawable(R.drawable.ic_checkbox));
                        }
                        imageViews[cardIndex].setTag(wallets.get(cardIndex));
                        logoImageViews[cardIndex] = new AsyncImageView(getApplicationContext(), wallets.get(cardIndex).getPayTypeLogo());
                        LinearLayout.LayoutParams layoutParamsForImages = new LinearLayout.LayoutParams(
                                0, ViewGroup.LayoutParams.MATCH_PARENT, 0.8f);
                        logoImageViews[cardIndex].setLayoutParams(layoutParamsForImages);
                        logoImageViews[cardIndex].setPadding(5, 0, 0, 0);
                        logoImageViews[cardIndex].setVerticalGravity(Gravity.CENTER_VERTICAL);
                        logoImageViews[cardIndex].setTag(wallets.get(cardIndex));
                        cardViews[cardIndex].setTag(wallets.get(cardIndex));
                        linearLayouts[cardIndex].addView(imageViews[cardIndex]);
                        linearLayouts[cardIndex].addView(logoImageViews[cardIndex]);
                        cardViews[cardIndex].addView(linearLayouts[cardIndex]);

                        rowLayouts[i].setId(i);
                        rowLayouts[i].addView(cardViews[cardIndex]);
                        // Ticks the clicked wallet, unticks the rest of this grid and stores the
                        // wallet as the shared selection.
                        cardViews[cardIndex].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ABPaymentCardType cardType = (ABPaymentCardType) view.getTag();
                                ViewGroup clickedCard = (ViewGroup) view;
                                ViewGroup clickedRow = (ViewGroup) clickedCard.getParent();
                                LinearLayout gridLayout = (LinearLayout) (clickedRow.getParent());
                                for (int m = 0; m < gridLayout.getChildCount(); m++) {
                                    LinearLayout rowLayout = (LinearLayout) gridLayout.getChildAt(m);
                                    for (int mm = 0; mm < rowLayout.getChildCount(); mm++) {
                                        CardView subCardView = (CardView) rowLayout.getChildAt(mm);
                                        LinearLayout cardContent = (LinearLayout) subCardView.getChildAt(0);


                                        if (cardContent != null) {
                                            // the first child is the checkbox image
                                            ImageView imageView = (ImageView) cardContent.getChildAt(0);
                                            ABPaymentCardType  paymentCardType=(ABPaymentCardType) imageView.getTag();
                                            if (cardType.getPayTypeName().equalsIgnoreCase(paymentCardType.getPayTypeName())){
                                                selectedCashCardOrWallet = paymentCardType;
                                                imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_checkboxselected));
                                            } else {
                                                imageView.setImageDrawable(getResources()
                                                        .getDrawable(R.drawable.ic_checkbox));
                                            }
                                        }


                                    }
                                }
                            }
                        });
                        cardIndex++;
                    } else if (cardIndex >= wallets.size()) {
                        rowLayouts[i].addView(cardViews[cardIndex]);
                        cardViews[cardIndex].setVisibility(View.INVISIBLE);
                    }

                }
                walletMainLayout.addView(rowLayouts[i]);
            }
        }

    }

    /**
     * Picks the net-banking entries whose names match any of six popular_* resource strings and
     * lays them out in netBankPopularMainLayout as a three-column grid of checkbox plus bundled
     * logo.
     */
    private void buildPopularBankViews(){
        cardIndex = 0;
        if (netBankingBanks.size() >0) {
            // The popular list is rebuilt only when net-banking entries exist; otherwise it keeps
            // its earlier contents, which after onCreate is an empty list, and nothing is drawn.
            popularBanks=new ArrayList<>();
            for (int i = 0;i< netBankingBanks.size();i++){
                if (netBankingBanks.get(i).getPayTypeName().equalsIgnoreCase(getString(R.string.popular_axis)) ||netBankingBanks.get(i).getPayTypeName().equalsIgnoreCase(getString(R.string.popular_hdfc)) ||netBankingBanks.get(i).getPayTypeName().equalsIgnoreCase(getString(R.string.popular_icici)) ||netBankingBanks.get(i).getPayTypeName().equalsIgnoreCase(getString(R.string.popular_kotak))||netBankingBanks.get(i).getPayTypeName().equalsIgnoreCase(getString(R.string.popular_sbi)) ||netBankingBanks.get(i).getPayTypeName().equalsIgnoreCase(getString(R.string.popular_citi))){
                    popularBanks.add(netBankingBanks.get(i));
                }
            }
        }
        if (popularBanks.size() > 0) {
            netBankPopularMainLayout.removeAllViews();
            // Same rounding as the other grids: four popular banks give 2 rows and 6 slots.
            rowCount = (int) Math.ceil((float)popularBanks.size() / (float)columnCount);
            LinearLayout[] rowLayouts = new LinearLayout[rowCount];
            CardView[] cardViews = new CardView[rowCount *columnCount];
            LinearLayout[] linearLayouts = new LinearLayout[popularBanks.size()];
            ImageView[] imageViews = new ImageView[popularBanks.size()];
            ImageView[] logoImageViews = new ImageView[popularBanks.size()];

            for (int i = 0; i < rowCount; i++) {
                rowLayouts[i] = new LinearLayout(getApplicationContext());
                LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rowLayoutParams.setMargins(0,10,0,0);
                rowLayouts[i].setOrientation(LinearLayout.HORIZONTAL);
                rowLayouts[i].setLayoutParams(rowLayoutParams);

                for (int j = 0; j < columnCount; j++) {
                    cardViews[cardIndex] = new CardView(getApplicationContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)cardWidth,(int) cardHeight);
                    if (j == columnCount - 1) {
                        layoutParams.setMargins(5, 5, 0, 5);
                    } else {
                        layoutParams.setMargins(5, 5, 5, 5);
                    }
                    cardViews[cardIndex].setLayoutParams(layoutParams);
                    cardViews[cardIndex].setRadius(2);
                    cardViews[cardIndex].setContentPadding(10, 10, 10, 10);
                    cardViews[cardIndex].setCardBackgroundColor(getResources().getColor(R.color.white));
                    if (cardIndex < popularBanks.size()) {
                        linearLayouts[cardIndex] = new LinearLayout(getApplicationContext());
                        LinearLayout.LayoutParams layoutParamsForLinearLayout = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        linearLayouts[cardIndex].setLayoutParams(layoutParamsForLinearLayout);
                        linearLayouts[cardIndex].setOrientation(LinearLayout.HORIZONTAL);
                        linearLayouts[cardIndex].setVerticalGravity(Gravity.CENTER_VERTICAL);
                        imageViews[cardIndex] = new ImageView(getApplicationContext());
                        LinearLayout.LayoutParams layoutParamsForImageView = new LinearLayout.LayoutParams(
                                0, ViewGroup.LayoutParams.MATCH_PARENT, 0.2f);
                        imageViews[cardIndex].setLayoutParams(layoutParamsForImageView);

                        // When the stored bank matches, the label is also set to its name, so the
                        // grid and the label agree after a rebuild.
                        if (selectedBank == null) {
                            imageViews[cardIndex].setImageDrawable(getResources().getDrawable(R.drawable.ic_checkbox));

                        } else if (selectedBank.getPayTypeName().equalsIgnoreCase(popularBanks.get(cardIndex).getPayTypeName())) {
                            imageViews[cardIndex].setImageDrawable(getResources().getDrawable(R.drawable.ic_checkboxselected));
                            selectBankText.setText(popularBanks.get(cardIndex).getPayTypeName());
                        } else {
                            imageViews[cardIndex].setImageDrawable(getResources().getDrawable(R.drawable.ic_checkbox));
                        }
                        imageViews[cardIndex].setTag(popularBanks.get(cardIndex));
                        logoImageViews[cardIndex] = new ImageView(getApplicationContext());
                        // Logos are fixed drawables chosen by the same six names; every entry in
                        // this list matched one of them in the filter, so each one gets a logo.
                        if (popularBanks.get(cardIndex).getPayTypeName().equalsIgnoreCase(getString(R.string.popular_axis))) {
                            logoImageViews[cardIndex].setImageDrawable(getResources().getDrawable(R.drawable.ic_axisbank));
                        } else if (popularBanks.get(cardIndex).getPayTypeName().equalsIgnoreCase(getString(R.string.popular_hdfc))) {
                            logoImageViews[cardIndex].setImageDrawable(getResources().getDrawable(R.drawable.ic_hdfc));
                        } else if (popularBanks.get(cardIndex).getPayTypeName().equalsIgnoreCase(getString(R.string.popular_icici))){
                            logoImageViews[cardIndex].setImageDrawable(getResources().getDrawable(R.drawable.ic_icici));
                        }else if (popularBanks.get(cardIndex).getPayTypeName().equalsIgnoreCase(getString(R.string.popular_kotak))){
                            logoImageViews[cardIndex].setImageDrawable(getResources().getDrawable(R.drawable.ic_kotak));
                        }else if (popularBanks.get(cardIndex).getPayTypeName().equalsIgnoreCase(getString(R.string.popular_sbi))){
                            logoImageViews[cardIndex].setImageDrawable(getResources().getDrawable(R.drawable.ic_sbicard));
                        }else if (popularBanks.get(cardIndex).getPayTypeName().equalsIgnoreCase(getString(R.string.popular_citi))){
                            logoImageViews[cardIndex].setImageDrawable(getResources().getDrawable(R.drawable.ic_citibank));
                        }
                        LinearLayout.LayoutParams layoutParamsForImages = new LinearLayout.LayoutParams(
                                0, ViewGroup.LayoutParams.MATCH_PARENT, 0.8f);
                        logoImageViews[cardIndex].setLayoutParams(layoutParamsForImages);
                        logoImageViews[cardIndex].setPadding(5, 0, 0, 0);
                        logoImageViews[cardIndex].setTag(popularBanks.get(cardIndex));

                        cardViews[cardIndex].setTag(popularBanks.get(cardIndex));
                        linearLayouts[cardIndex].addView(imageViews[cardIndex]);
                        linearLayouts[cardIndex].addView(logoImageViews[cardIndex]);
                        cardViews[cardIndex].addView(linearLayouts[cardIndex]);

                        rowLayouts[i].setId(i);
                        rowLayouts[i].addView(cardViews[cardIndex]);
                        // Same grid walk as the cash-card handler, but the pick goes to
                        // selectedBank and the bank label instead of the shared cash-card and
                        // wallet selection.
                        cardViews[cardIndex].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ABPaymentCardType cardType = (ABPaymentCardType) view.getTag();
                                ViewGroup clickedCard = (ViewGroup) view;
                                ViewGroup clickedRow = (ViewGroup) clickedCard.getParent();
                                LinearLayout gridLayout = (LinearLayout) (clickedRow.getParent());
                                for (int m = 0; m < gridLayout.getChildCount(); m++) {
                                    LinearLayout rowLayout = (LinearLayout) gridLayout.getChildAt(m);
                                    for (int mm = 0; mm < rowLayout.getChildCount(); mm++) {
                                        CardView subCardView = (CardView) rowLayout.getChildAt(mm);
                                        LinearLayout cardContent = (LinearLayout) subCardView.getChildAt(0);


                                        if (cardContent != null) {
                                            // the first child is the checkbox image
                                            ImageView imageView = (ImageView) cardContent.getChildAt(0);
                                            ABPaymentCardType  paymentCardType=(ABPaymentCardType) imageView.getTag();
                                            if (cardType.getPayTypeName().equalsIgnoreCase(paymentCardType.getPayTypeName())){
                                                // Writing the bank's name to the label is what lets
                                                // submitNetBanking get past its prompt check;
                                                // selectedBank is set in the same pass.
                                                selectBankText.setText(paymentCardType.getPayTypeName());
                                            }
                                            if (cardType.getPayTypeName().equalsIgnoreCase(paymentCardType.getPayTypeName())){
                                                selectedBank = paymentCardType;
                                                imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_checkboxselected));
                                            } else {
                                                imageView.setImageDrawable(getResources()
                                                        .getDrawable(R.drawable.ic_checkbox));
                                            }
                                        }


                                    }
                                }
                            }
                        });
                        cardIndex++;
                    } else if (cardIndex >= popularBanks.size()) {
                        rowLayouts[i].addView(cardViews[cardIndex]);
                        cardViews[cardIndex].setVisibility(View.INVISIBLE);

                    }

                }
                netBankPopularMainLayout.addView(rowLayouts[i]);
            }
        }

    }

    /**
     * Opens a list dialog for the expiry month or year, chosen by comparing the title with the two
     * expiry string resources, and writes the tapped item into the field of whichever card section
     * is open. Does nothing once the activity is finishing.
     */
    private void showExpiryPicker(final String title) {

        if (!this.isFinishing()) {
            // Kept in a field because the item listener compares it after this method has
            // returned.
            popupTitle = title;
            popupDialog = new Dialog(ABFinalPaymentActivity.this);
            popupDialog.setContentView(R.layout.popup_list);
            popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView popupText = popupDialog.findViewById(R.id.titleTextView);
            ListView popupListView = popupDialog.findViewById(R.id.lv);
            if (popupDialog.isShowing()) {
                popupDialog.dismiss();
            }
            // A title matching neither resource leaves the list without an adapter.
            if (popupTitle.equalsIgnoreCase(getString(R.string.expirymonth))) {
                popupListView.setAdapter(monthAdapter);
            } else if (popupTitle.equalsIgnoreCase(getString(R.string.expiryyear))) {
                popupListView.setAdapter(yearAdapter);
            }
            popupText.setText(popupTitle);
            popupDialog.setCancelable(true);
            popupDialog.show();
            popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    final String item = (String) parent.getItemAtPosition(position);
                    // Credit and debit are checked separately; since at most one is open, one
                    // field is filled, and none if neither card section is open.
                    if (popupTitle.equalsIgnoreCase(getString(R.string.expirymonth))) {
                        if (creditSelected) {
                            creditExpiryMonth.setText(item);
                        }
                        if (debitSelected){
                            debitExpiryMonth.setText(item);
                        }

                    } else if (popupTitle.equalsIgnoreCase(getString(R.string.expiryyear))) {
                        if (creditSelected) {
                            creditExpiryYear.setText(item);
                        }
                        if (debitSelected){
                            debitExpiryYear.setText(item);
                        }

                    }
                    // The dialog closes after each choice, so every pick opens a new dialog.
                    popupDialog.dismiss();
                }
            });
        }
    }
    /**
     * Receives the bank chosen in ABRightNavigationActivity. The switch tests the result code
     * against 1009, and only a returned intent with a "searchInfo" bundle changes anything;
     * searchBundle is replaced by that bundle.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        switch (resultCode) {
            case 1009:
                if (returnIntent != null && returnIntent.getExtras() != null) {
                    searchBundle = returnIntent.getBundleExtra("searchInfo");
                    if (searchBundle != null) {
                        // With net banking open, the detail area is shown and the returned bank
                        // becomes selectedBank and fills the label; with it closed, the area is
                        // hidden, the label is reset and selectedBank is left as it was.
                        if (netBankingSelected) {
                            netBankingDetailLayout.setVisibility(View.VISIBLE);
                            netArrowImage.setImageResource(R.drawable.payment_downarrow);
                            // If the bundle has no "selectedBank", selectedBank becomes null and
                            // the label keeps its current text.
                            selectedBank = (ABPaymentCardType) searchBundle.getSerializable("selectedBank");
                            if (selectedBank != null){
                                selectBankText.setText(selectedBank.getPayTypeName());
                            }
                        } else {
                            netBankingDetailLayout.setVisibility(View.GONE);
                            netArrowImage.setImageResource(R.drawable.payment_uparrow);
                            selectBankText.setText(getString(R.string.selectBank_prompt));
                        }
                    }
                }
                break;

        }


    }
        }
