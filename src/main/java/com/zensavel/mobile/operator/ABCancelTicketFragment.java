/*
 * Collects a ticket number and a mobile number, checks them locally, and sends them through
 * ApiClient.cancelTicket. The retrieve button opens a progress dialog, and both onSuccess and
 * onCancelTicketFailure hide it before doing anything else. A "Success" status forwards the
 * response and both entered numbers to the detail screen under request code 1001. Any other
 * outcome shows a message in a single shared alert dialog, which onDestroy dismisses if it is
 * still showing.
 */
package com.zensavel.mobile.operator;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zensavel.mobile.operator.connection.ApiClient;
import com.zensavel.mobile.operator.datamodel.ABRequest;
import com.zensavel.mobile.operator.datamodel.CancelTicketResponse;
import com.zensavel.mobile.operator.utils.AppHelper;
import com.app.mayuriTravels.R;

import java.util.Calendar;

/**
 * Screen where a ticket number and a 10-digit mobile number are checked and sent to
 * ApiClient.cancelTicket. On success it opens ABTripDetailViewFragment, and it closes with result
 * 1002 once that screen reports a cancellation.
 */
public class ABCancelTicketFragment extends BaseActivity implements ApiClient.CancelTicketCallback {
    /**
     * Sent to the detail screen as the "TAG" extra.
     */
    private static String tag = "ABCancelTicketFragment";
    private Calendar calendar;
    private AppHelper operatorUtils;
    /**
     * Rebuilt on every valid submit, so only the latest ticket and phone values are sent.
     */
    private ABRequest request;
    private EditText ticketEditText, mobileEditText;
    /**
     * Holds only the latest dialog from showMessageDialog, and that is the one onDestroy
     * dismisses.
     */
    private AlertDialog alertDialog;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog from being left showing over a destroyed activity.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Hides the soft keyboard before leaving, as onBackPressed also does.
                operatorUtils.hideKeyboard(this);
                super.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        operatorUtils.hideKeyboard(this);
        super.onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_ticket);
        calendar = Calendar.getInstance();
        request = new ABRequest();
        Toolbar toolbar = findViewById(R.id.toolbar);
        invalidateOptionsMenu();
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        operatorUtils = AppHelper.getInstance(this);
        getSupportActionBar().setTitle(operatorUtils.getRegularSpannable(getString(R.string.cancelTicket)));
        TextView cancelTicketTextView = findViewById(R.id.cancelTicketTextView);
        TextView notificationTextView = findViewById(R.id.notificationTextView);
        ticketEditText = findViewById(R.id.abhibusTicketEditText);
        mobileEditText = findViewById(R.id.cancelMobileEditText);

        Button retrieveButton = findViewById(R.id.retrieveTicketButton);

        cancelTicketTextView.setTypeface(operatorUtils.getRegularTypeface());
        notificationTextView.setTypeface(operatorUtils.getLightTypeface());
        ticketEditText.setTypeface(operatorUtils.getRegularTypeface());
        mobileEditText.setTypeface(operatorUtils.getRegularTypeface());


        ticketEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Clears the ticket-required error as soon as any text is typed.
                if (s.length() > 0) {
                    ticketEditText.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // only digits are accepted, at most 10 of them
        mobileEditText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // The filter sees each inserted chunk. A chunk is kept only when its first
                // character is a letter or digit and every character is a digit, so typing "a" or
                // pasting "98-76" inserts nothing. An empty source, as in a deletion, returns "",
                // which leaves the deletion unchanged.
                if ((source != null) && (source.length() > 0)) {
                    char sourceAsCharacter = source.charAt(0);
                    if (!Character.isLetterOrDigit(sourceAsCharacter)) {
                        return "";
                    } else if (source.equals("") || ((source.toString()).matches("[0-9]+"))) {
                        return source;
                    }
                    return "";
                }
                return "";
            }
        }, new InputFilter.LengthFilter(10)
        });

        retrieveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operatorUtils.hideKeyboard(ABCancelTicketFragment.this);
                // The checks run in order and stop at the first failure: ticket present, mobile
                // present, exactly 10 digits, then a leading 6, 7, 8 or 9.
                if (ticketEditText.getText().toString().equalsIgnoreCase("")) {
                    ticketEditText.setError(getString(R.string.ticket_validation));
                    ticketEditText.requestFocus();
                } else {
                    ticketEditText.setError(null);
                    ticketEditText.clearFocus();

                    if (mobileEditText.getText().toString().equalsIgnoreCase("")) {
                        mobileEditText.setError(getString(R.string.enter_mobile_validation));
                        mobileEditText.requestFocus();
                    } else if (mobileEditText.getText().length() == 10) {
                        // "9876543210" passes here, while "5876543210" has ten digits but fails.
                        if (mobileEditText.getText().toString().startsWith("6") || mobileEditText.getText().toString().startsWith("7") || mobileEditText.getText().toString().startsWith("8") || mobileEditText.getText().toString().startsWith("9")) {
                            mobileEditText.setError(null);
                            mobileEditText.clearFocus();

                            request = new ABRequest();
                            request.setPhonenum(mobileEditText.getText().toString());

                            request.setTicket_num(ticketEditText.getText().toString());

                            // Without a network, no progress dialog is opened and no request is
                            // made; only the message is shown.
                            if (operatorUtils.isNetworkAvailable()) {
                                showProgressDialog();
                                // This activity is its own callback, so the outcome arrives in
                                // onSuccess or onCancelTicketFailure.
                                ApiClient.getInstance(ABCancelTicketFragment.this).cancelTicket(request, ABCancelTicketFragment.this);
                            } else {
                                showMessageDialog(getString(R.string.no_internet_connection));
                            }
                        } else {
                            mobileEditText.setError(getString(R.string.validmobile_validation));
                            mobileEditText.requestFocus();
                        }
                    } else {
                        // Unlike the other errors, a wrong length does not move focus back to the
                        // field.
                        mobileEditText.setError(getString(R.string.validmobile_validation));
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1001 is handled, the code onSuccess uses to open the detail screen.
        switch (requestCode) {
            case 1001:
                if (data != null && data.getExtras() != null) {
                    Bundle searchInfoBundle = data.getBundleExtra("searchInfo");
                    if (searchInfoBundle != null) {
                        boolean wasCancelled = searchInfoBundle.getBoolean("is_cancelled");
                        // This screen closes only when the detail screen reports is_cancelled. The
                        // search info is then passed on to the main screen with result code 1002.
                        if (wasCancelled) {
                            setResult(1002, data);
                            finish();
                        }
                    }
                }
                break;
        }
    }


    protected void showMessageDialog(String message) {
        // No dialog is opened for an activity that is already finishing.
        if (!isFinishing()) {
            // Each call creates a new dialog and overwrites the field; an earlier dialog that is
            // still showing is not dismissed here.
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setMessage(message);

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.alert_ok), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }

    @Override
    public void onSuccess(CancelTicketResponse cancelTicketResponse) {

        hideProgressDialog();

        // The status is compared without regard to case, so "success" or "SUCCESS" also opens the
        // details. A null response or status goes to the error branch.
        if (cancelTicketResponse != null && cancelTicketResponse.getStatus() != null && cancelTicketResponse.getStatus().equalsIgnoreCase("Success")) {

            Intent intent = new Intent(this, ABTripDetailViewFragment.class);
            intent.putExtra("TAG", tag);
            intent.putExtra("cancelTicketResponse", cancelTicketResponse);
            // The numbers are read from the fields again when the answer arrives, not taken from
            // the request object.
            intent.putExtra("mobileNum", mobileEditText.getText().toString());
            intent.putExtra("ticketNum", ticketEditText.getText().toString());
            intent.putExtra("Origin", "From Cancel");
            startActivityForResult(intent, 1001);
        } else {
            // The server's own message is preferred, and the generic text is used when there is
            // none.
            String message = getString(R.string.something_went_wrong);
            if (cancelTicketResponse != null && cancelTicketResponse.getMessage() != null) {
                message = cancelTicketResponse.getMessage();
            }
            showMessageDialog(message);
        }
    }

    @Override
    public void onCancelTicketFailure(String error) {
        hideProgressDialog();
        // The error text passed in is not shown; the user always sees the generic message.
        showMessageDialog(getString(R.string.something_went_wrong));
    }
}
