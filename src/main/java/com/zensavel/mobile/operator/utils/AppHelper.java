/*
 * A process-wide helper that holds the application context and shared Roboto typefaces and gives
 * screens common tasks. These tasks are email checks, title-casing, hiding the keyboard, checking
 * the network, and reading or writing a few string settings in the default SharedPreferences. It
 * also builds whole-text typeface spans and reports seat purchases to Crashlytics Answers. Callers
 * reach it through getInstance, which creates the single instance on first use, so the typeface
 * fields and context are set only after that first call.
 */
package com.zensavel.mobile.operator.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.PurchaseEvent;
import com.zensavel.mobile.operator.ABOperatorMobileApp;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppHelper {

    private static AppHelper instance;
    Context context;
    private static Typeface lightTypeface;
    private static Typeface regularTypeface;
    private static Typeface boldTypeface;
    /**
     * Gson Type for Map<String, String>, captured through an anonymous TypeToken subclass because
     * generic type arguments are erased at runtime.
     */
    Type mapType = new TypeToken<Map<String, String>>() {
    }.getType();

    /**
     * The first call keeps the application context rather than the caller's, so the long-lived
     * instance does not hold an Activity; later calls ignore their argument.
     */
    public static AppHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AppHelper(context.getApplicationContext());
        }
        return instance;
    }

    private AppHelper(Context context) {
        this.context = context;
        // The three typefaces are read from the app instance's assets once here and shared through
        // the static fields by every getter below.
        lightTypeface = Typeface.createFromAsset(ABOperatorMobileApp.getInstance().getAssets(), "fonts/Roboto-Light.ttf");
        regularTypeface = Typeface.createFromAsset(ABOperatorMobileApp.getInstance().getAssets(), "fonts/Roboto-Regular.ttf");
        boldTypeface = Typeface.createFromAsset(ABOperatorMobileApp.getInstance().getAssets(), "fonts/Roboto-Bold.ttf");
    }

    public Typeface getRegularTypeface() {
        return regularTypeface;
    }

    public Typeface getLightTypeface() {
        return lightTypeface;
    }

    /**
     * Headings and field titles use the regular weight.
     */
    public Typeface getTitleTypeface() {
        return regularTypeface;
    }

    /**
     * Values and body text use the light weight.
     */
    public Typeface getContentTypeface() {
        return lightTypeface;
    }


    public boolean isValidEmail(String email) {
        boolean valid = false;
        Pattern pattern;
        Matcher matcher;
        if (!email.isEmpty() && Character.isLetterOrDigit(email.charAt(0))) {
            final String EMAIL_PATTERN1 = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+\\.+[a-z]+";
            final String EMAIL_PATTERN2 = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
            pattern = Pattern.compile(EMAIL_PATTERN1);
            matcher = pattern.matcher(email);
            if (matcher.matches()) {
                valid = matcher.matches();
            } else {
                pattern = Pattern.compile(EMAIL_PATTERN2);
                matcher = pattern.matcher(email);
                valid = matcher.matches();
            }
        }
        return valid;
    }


    /**
     * The context must be an Activity; any other context fails the cast, and the exception is
     * printed and swallowed. Nothing happens when no view has focus.
     */
    public void hideKeyboard(Context context) {
        try {
            InputMethodManager inputManager;
            inputManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            View focus = ((Activity) context).getCurrentFocus();
            if (focus != null) {
                inputManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only a preceding space starts a new word, so "bus STAND-a" becomes "Bus Stand-a". Hyphens
     * and tabs do not capitalise the next letter, and null or empty input gives "".
     */
    public String toTitleCase(String s) {

        if (s == null) return "";
        if (s.length() == 0) return "";

        String result = "" + Character.toUpperCase(s.charAt(0));
        for (int i = 1; i < s.length(); i++) {
            char c = s.charAt(i);
            char previous = s.charAt(i - 1);
            if (previous == ' ') {
                result += Character.toUpperCase(c);
            } else {
                result += Character.toLowerCase(c);
            }
        }
        return result;
    }


    /**
     * Text shown as a value, such as a place name or bus type, in title case: "PUNE STATION"
     * becomes "Pune Station". Null gives "".
     */
    public String formatText(String text) {
        return toTitleCase(text);
    }

    /**
     * A screen title in title case, set in the regular typeface.
     */
    public SpannableString formatTitle(String title) {
        return getRegularSpannable(toTitleCase(title));
    }


    /**
     * True only when the active network is Wi-Fi or mobile; no active network, or any other type,
     * gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return true;

            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return true;
        }
        return false;
    }

    public String getJDate() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null when no date has been stored yet.
        return preferences.getString("JDate", null);
    }

    public void setJDate(String journeyDate) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("JDate", journeyDate);
        // commit() writes synchronously before returning; the same pattern backs every setter
        // below.
        editor.commit();

    }


    public void setEmail(String email) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("email", email);
        editor.commit();

    }


    public String getEmail() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("email", null);
    }


    public void setMobile(String mobile) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("mobile", mobile);
        editor.commit();

    }


    public String getMobile() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("mobile", null);
    }


    public void setAllowBooking(String minutes) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("allowBooking", minutes);
        editor.commit();

    }

    public void setFutureBooking(String days) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("futureBooking", days);
        editor.commit();

    }

    public String getFutureBooking() {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Stored as a string; the default "45" is returned when nothing has been saved.
        return preferences.getString("futureBooking", "45");

    }


    public String getAllowBooking() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to "15" when no value has been saved.
        return preferences.getString("allowBooking", "15");
    }


    public String getAndroidId() {
        // Reads the device's Settings.Secure.ANDROID_ID through the application context's content
        // resolver.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getAppCode() {
        return "11";
    }


    public void trackEvent(String category, String action) {
    }


    public SpannableString getLightSpannable(String text) {

        // Creates a new Typeface from assets on each call; the span covers the whole text, and
        // SPAN_INCLUSIVE_INCLUSIVE extends it to text inserted at either end.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        SpannableString spannable = new SpannableString(text);
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("", tf);
        spannable.setSpan(typefaceSpan, 0, spannable.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }

    public SpannableString getRegularSpannable(String text) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        SpannableString spannable = new SpannableString(text);
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("", tf);
        spannable.setSpan(typefaceSpan, 0, spannable.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;

    }


    /**
     * The fare is rounded to a whole amount before it is multiplied by the seat count: Fare
     * "249.6" with 2 seats gives 250 × 2 = 500.0 INR. Parsing happens before the try, so a missing
     * or non-numeric "Number of Seats" or "Fare" throws to the caller. Only failures from
     * logPurchase are swallowed.
     */
    public void trackTransaction(HashMap<String, String> transaction) {
        int count = Integer.parseInt(transaction.get("Number of Seats"));
        double price = Math.round(Double.parseDouble(transaction.get("Fare")));
        try {
            Answers.getInstance().logPurchase(new PurchaseEvent()
                    .putItemPrice(BigDecimal.valueOf(price * count))
                    .putCurrency(Currency.getInstance("INR"))
                    .putItemName(transaction.get("Service Name"))
                    .putItemType(transaction.get("Bus Type"))
                    .putItemId(transaction.get("Route"))
                    .putSuccess(true));
        } catch (Exception x) {
            return;
        }
    }


}
