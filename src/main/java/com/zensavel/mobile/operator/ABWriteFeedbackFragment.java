/*
 * Collects a feedback message from the user, checks each field in a fixed order, and sends it
 * through ApiClient.writeFeedback, which reports back through onFeedbackResponse or
 * onFeedbackFailure. When the screen opens, the email and mobile fields are filled from the values
 * stored in AppHelper. A click on the submit button, or the done action on the message field, runs
 * the checks. The first field that fails gets an error and focus, and nothing is sent. While a
 * request is in flight, a progress dialog from BaseActivity is shown and either callback hides it;
 * on success the form is cleared and a dialog is shown whose OK button closes the screen.
 */
package com.zensavel.mobile.operator;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zensavel.mobile.operator.connection.ApiClient;
import com.zensavel.mobile.operator.datamodel.ABLoginResponse;
import com.zensavel.mobile.operator.datamodel.ABRequest;
import com.zensavel.mobile.operator.utils.AppHelper;
import com.app.mayuriTravels.R;

import java.util.regex.Pattern;

public class ABWriteFeedbackFragment extends BaseActivity {
    TextView errorTextView;
    EditText nameEditText;
    EditText emailEditText;
    EditText mobileEditText;
    EditText messageEditText;
    TextView feedbackOnTextView;
    Button submitButton;
    Spinner subjectSpinner;
    AppHelper preferences;
    private boolean feedbackSent=false;
    /**
     * Kept in a field so that onDestroy can dismiss it if it is still up when the screen goes
     * away.
     */
    private AlertDialog successDialog;
    private String selectedSubject;
    TextInputLayout nameLayout,emailLayout,mobileLayout,messageLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_abwrite_feedback);
        Toolbar toolbar = findViewById(R.id.toolbar);
        invalidateOptionsMenu();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setTitle(AppHelper.getInstance(this).
                getRegularSpannable("Feedback"));

        preferences=AppHelper.getInstance(this);
        errorTextView=findViewById(R.id.errorTextView);
        feedbackOnTextView=findViewById(R.id.feedbackonTextView);
        submitButton=findViewById(R.id.writefeedbackButton);
        subjectSpinner=findViewById(R.id.spinner);
        nameEditText=findViewById(R.id.nameEditText);
        emailEditText=findViewById(R.id.emailEditText);
        mobileEditText=findViewById(R.id.mobileEditText);
        messageEditText=findViewById(R.id.messageEditText);
        nameLayout = findViewById(R.id.nameTextInputLayout);
        emailLayout = findViewById(R.id.emailTextInputLayout);
        mobileLayout=findViewById(R.id.mobileTextInputLayout);
        messageLayout=findViewById(R.id.messageTextInputLayout);


        nameEditText.setTypeface(preferences.getLightTypeface());
        emailEditText.setTypeface(preferences.getLightTypeface());
        mobileEditText.setTypeface(preferences.getLightTypeface());
        messageEditText.setTypeface(preferences.getLightTypeface());
        feedbackOnTextView.setTypeface(preferences.getRegularTypeface());
        submitButton.setTypeface(preferences.getLightTypeface());


        // If no email or mobile is stored, that field is left blank instead of passing null to
        // setText.
        String emailValue = "", mobileValue = "";
        if (preferences.getEmail() != null) {
            emailValue = preferences.getEmail();
        }
        if (preferences.getMobile() != null) {
            mobileValue = preferences.getMobile();
        }
        emailEditText.setText(emailValue);
        mobileEditText.setText(mobileValue);


        // One request object serves every submit from this screen. A send overwrites all the
        // customer fields first, so values from an earlier attempt never carry over.
        final ABRequest request=new ABRequest();
        request.setKey("");

        nameEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s)
            {
                // Calling setText from inside afterTextChanged fires this watcher again. On that
                // second pass the text already equals lettersOnly, so the guard below stops the
                // loop. As an example, typing "Ann 2" leaves "Ann", because spaces and digits are
                // stripped along with every other non-ASCII-letter character.
                String enteredText = s.toString();
                // removes everything except letters
                String lettersOnly = enteredText.replaceAll("[^a-zA-Z]", "");

                // only set the edit text again if it is different to reset the position
                if (!s.toString().equals(lettersOnly)) {
                    nameEditText.setText(lettersOnly);

                    // required to reset the position
                    nameEditText.setSelection(lettersOnly.length());
                }

            }
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {} // abstract method
            // A name error disappears as soon as the field holds at least one character. Emptying
            // the field again does not bring the error back; only the submit check sets it.
            public void onTextChanged(CharSequence s, int start,int before,int count)
            {
                if (s.length() == 0){
                }else{
                    nameEditText.setError(null);
                }
            }

        });

        messageEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start,int count, int after) {} // abstract method

            // Same rule as the name field: typing clears a shown message error, and only submit
            // sets one.
            public void onTextChanged(CharSequence s, int start,int before,int count)
            {
                if (s.length() == 0){
                }else{
                    messageEditText.setError(null);
                }
            }
        });
        messageEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's done key on the message field submits through the same click
                // handler, so both routes run identical checks. Any other action returns false and
                // keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitButton.performClick();
                    return true;
                }
                return false;
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click starts with no field errors and no focus. It then tests the name,
                // email presence, email format, mobile presence, mobile format, subject and
                // message, in that order. Only the first failure is marked, so the user sees one
                // error at a time.
                preferences.hideKeyboard(ABWriteFeedbackFragment.this);
                clearFieldErrors();
                if(nameEditText.getText().toString().equalsIgnoreCase("")){
                    nameEditText.setError(getString(R.string.name_validation));
                    nameEditText.requestFocus();
                }
                else
                {
                    nameEditText.setError(null);
                    nameEditText.clearFocus();

                    if(emailEditText.getText().toString().equalsIgnoreCase("")){
                        emailEditText.setError(getString(R.string.email_validation));
                        emailEditText.requestFocus();
                    }
                    else{
                        emailLayout.setError(null);

                        if (!isValidEmail(emailEditText.getText().toString())){
                            emailEditText.setError(getString(R.string.validemail_validation));
                            emailEditText.requestFocus();
                        }else
                        {
                            emailEditText.setError(null);
                            emailEditText.clearFocus();
                            // Once the mobile number is non-empty, it must start with 6, 7, 8 or 9
                            // and be exactly ten characters long. For example, "9876543210"
                            // passes, "5876543210" fails on its first digit, and "987654321" fails
                            // on its length.
                            if(mobileEditText.getText().toString().equalsIgnoreCase("")){
                                mobileEditText.setError(getString(R.string.enter_mobile_validation));
                                mobileEditText.requestFocus();
                            }
                            else if (!(mobileEditText.getText().toString().startsWith("6")||mobileEditText.getText().toString().startsWith("7") ||mobileEditText.getText().toString().startsWith("8") ||mobileEditText.getText().toString().startsWith("9"))||mobileEditText.getText().toString().length()!=10){
                                mobileEditText.setError(getString(R.string.validmobile_validation));
                                mobileEditText.requestFocus();
                            }

                            else {
                                mobileEditText.setError(null);
                                mobileEditText.clearFocus();

                                // The subject is the text of the spinner's current item. Text that
                                // is empty counts as no subject, and the error goes to
                                // errorTextView because there is no field to mark.
                                selectedSubject = subjectSpinner.getSelectedItem().toString();
                                if (selectedSubject == null || selectedSubject.equalsIgnoreCase("")){
                                    errorTextView.setVisibility(View.VISIBLE);
                                    errorTextView.setText(getString(R.string.subject_validation));
                                }else {
                                    errorTextView.setVisibility(View.GONE);

                                    if(messageEditText.getText().toString().equalsIgnoreCase("")){
                                        messageEditText.setError(getString(R.string.message_validation));
                                        messageEditText.requestFocus();
                                    }
                                    else{
                                        messageEditText.setError(null);
                                        messageEditText.clearFocus();
                                        // All checks have passed. The request is filled from the
                                        // field texts exactly as typed, with no ticket number, and
                                        // the answer arrives later in onFeedbackResponse or
                                        // onFeedbackFailure.
                                        request.setCustomer_name(nameEditText.getText().toString());
                                        request.setMobile_no(mobileEditText.getText().toString());
                                        request.setSubject(selectedSubject);
                                        request.setEmail_id(emailEditText.getText().toString());
                                        request.setComments(messageEditText.getText().toString());
                                        request.setTicket_no(null);

                                        // The progress dialog goes up before the call, and each of
                                        // the two callbacks hides it.
                                        showProgressDialog();
                                        ApiClient.getInstance(ABWriteFeedbackFragment.this).writeFeedback(request,ABWriteFeedbackFragment.this);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }
    private void clearFieldErrors() {
        nameEditText.setError(null);
        nameEditText.clearFocus();
        mobileEditText.setError(null);
        mobileEditText.clearFocus();
        messageEditText.setError(null);
        messageEditText.clearFocus();
        emailEditText.setError(null);
        emailEditText.clearFocus();
    }
    private boolean isValidEmail(String email) {
        String regex="^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern=Pattern.compile(regex);
        return pattern.matcher(email).matches();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow hides the keyboard and leaves the screen in the same way as the
        // back key.
        if (item.getItemId() == android.R.id.home) {
            preferences.hideKeyboard(this);
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        preferences.hideKeyboard(this);
        super.onBackPressed();
    }
    /**
     * Only a status of "Success", in any letter case, counts as sent. A null response, a null
     * status or any other status shows an error line and keeps the form as typed, so the user can
     * retry.
     */
    public void onFeedbackResponse(ABLoginResponse response){
        hideProgressDialog();
        if (response != null) {
            if (response.getStatus() != null) {
                if (response.getStatus().equalsIgnoreCase("Success")) {
                    feedbackSent=true;

                    // The fields are cleared and the spinner is reset to its first item, including
                    // the prefilled email and mobile, which leaves a blank form behind the success
                    // dialog.
                    nameEditText.setText("");
                    emailEditText.setText("");
                    mobileEditText.setText("");
                    messageEditText.setText("");
                    subjectSpinner.setSelection(0);


                    // No dialog is attached to a screen that is already finishing, because its
                    // window is going away.
                    if (!(isFinishing())) {
                        successDialog = new AlertDialog.Builder(this).create();
                        successDialog.setMessage(preferences.getLightSpannable(getString(R.string.feedback_success_message)));
                        // The OK button is the only way out of the dialog, and it also closes this
                        // screen; touching outside the dialog does nothing.
                        successDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.alert_ok), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });

                        successDialog.setCanceledOnTouchOutside(false);
                        successDialog.show();
                    }
                }
                else {

                    errorTextView.setVisibility(View.VISIBLE);
                    // The server's own message is shown when one is sent; the generic text is used
                    // only when the message is null.
                    if(response.getMessage()!=null)
                    {
                        errorTextView.setText(response.getMessage());
                    }
                    else
                    {
                        errorTextView.setText(getString(R.string.something_went_wrong));
                    }
                    feedbackSent=false;

                }
            }
            else{
                errorTextView.setVisibility(View.VISIBLE);
                errorTextView.setText(getString(R.string.something_went_wrong));
                feedbackSent=false;

            }
        }
        else{
            errorTextView.setVisibility(View.VISIBLE);
            errorTextView.setText(getString(R.string.something_went_wrong));
            feedbackSent=false;
        }

    }

    /**
     * On a request failure the passed message is not shown; the user sees only the generic error.
     */
    public void onFeedbackFailure(String message){
        hideProgressDialog();

        errorTextView.setVisibility(View.VISIBLE);
        errorTextView.setText(getString(R.string.something_went_wrong));
        feedbackSent=false;
    }
    @Override
    protected void onDestroy() {

        super.onDestroy();
        // A success dialog still open when the screen is destroyed is dismissed here, so it is not
        // left attached to a destroyed window.
        if(successDialog!=null && successDialog.isShowing())
        {
            successDialog.dismiss();
        }
    }
}
