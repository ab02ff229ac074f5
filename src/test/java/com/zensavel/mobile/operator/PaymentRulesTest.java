/*
 * Robolectric tests for the payment flow. They cover card numbers checked by brand, length and
 * Luhn digit, and the field and dialog messages the payment screen shows for each kind of payment.
 * They also cover how ApiClient handles replies whose body ends early, payment grids built when
 * few payment types are stored, the confirmation screen's progress dialog and book-again path, and
 * adapters that must not carry entries over from one query or row to the next. The screen tests
 * call StandIn.start(), save the ABPaymentCardType rows the screen reads, and build the activity
 * with the bundle from searchInfo(). The cut-short test frees StandIn's port, answers on it
 * itself, and starts StandIn again in finally so later tests find it running.
 */
package com.zensavel.mobile.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import com.app.mayuriTravels.R;
import com.google.gson.Gson;
import com.zensavel.mobile.operator.adapters.PassengerListAdapter;
import com.zensavel.mobile.operator.adapters.PaymentTypeAdapter;
import com.zensavel.mobile.operator.connection.ApiClient;
import com.zensavel.mobile.operator.datamodel.ABPassengerInfo;
import com.zensavel.mobile.operator.datamodel.ABPayment;
import com.zensavel.mobile.operator.datamodel.ABPaymentCardResponse;
import com.zensavel.mobile.operator.datamodel.ABPaymentCardType;
import com.zensavel.mobile.operator.datamodel.ABPaymentRequest;
import com.zensavel.mobile.operator.datamodel.ABPaymentResponse;
import com.zensavel.mobile.operator.datamodel.ABSearchData;
import com.zensavel.mobile.operator.datamodel.ABSeatListResponse;
import com.zensavel.mobile.operator.datamodel.ABServiceDetails;
import com.zensavel.mobile.operator.datamodel.GetTicketResponse;
import com.zensavel.mobile.operator.utils.CardNumberFormatter;
import com.zensavel.mobile.operator.utils.CardType;
import com.zensavel.mobile.operator.utils.LuhnValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The rules the payment screen rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentRulesTest {

    @Test
    public void cardNumbersAreCheckedByBrandLengthAndLuhn() {
        // Each pair holds a number and the name of the CardType constant it should map to; valueOf
        // turns the name into the constant, so a misspelt name throws IllegalArgumentException
        // instead of failing the assertion.
        String[][] valid = {
                {"4111111111111111", "VISA"},
                {"5555555555554444", "MASTERCARD"},
                {"378282246310005", "AMEX"},
                {"30569309025904", "DINERS"},
                {"6522000000000006", "RUPAY"},
        };
        for (String[] card : valid) {
            // Every number must be recognised as its brand and must also pass the full check.
            assertEquals(card[0], CardType.valueOf(card[1]), CardType.fromNumber(card[0]));
            assertTrue(card[0], new CardNumberFormatter(card[0]).isValidCardNumber());
        }
        // Twelve digits with a recognised prefix are rejected for length alone.
        assertFalse("too short", new CardNumberFormatter("411111111111").isValidCardNumber());
        // The first valid number with its check digit raised from 1 to 2, so only the Luhn sum
        // fails.
        assertFalse("Luhn", new CardNumberFormatter("4111111111111112").isValidCardNumber());
        // A leading 9 matches no brand, giving UNKNOWN.
        assertEquals(CardType.UNKNOWN, CardType.fromNumber("9111111111111111"));
        // This number passes Luhn (doubling every second digit from the right gives 7 doubled ones
        // as 14, 7 plain ones as 7, and the leading 9 doubled to 18 counted as 9, for a total of
        // 30), so only the unknown brand rejects it.
        assertFalse("unknown brand", new CardNumberFormatter("9111111111111110").isValidCardNumber());
        // A 6759 prefix, absent from the table above, is still accepted as valid.
        assertTrue("Maestro", new CardNumberFormatter("6759649826438453").isValidCardNumber());
        // The same number with its last digit raised by one fails on Luhn.
        assertFalse("Maestro Luhn", new CardNumberFormatter("6759649826438454").isValidCardNumber());
        // Character.isDigit counts these full-width code points as digits, yet the Luhn check is
        // expected to reject them.
        assertFalse("full-width digits", LuhnValidator.isLuhnValid("\uFF14\uFF11\uFF11\uFF11"));
    }

    /**
     * Each check on the payment screen shows its message at its field or in a dialog, and sends
     * nothing.
     */
    @Test
    public void thePaymentScreenChecksShowTheirMessagesAndSendNothing() throws Exception {
        // The wallet grid is filled asynchronously after the screen is built, which is why the
        // test waits for it below.
        StandIn.start();
        // One type per category the screen groups by, through the fifth argument: credit card,
        // debit card, net banking, cash card and wallet.
        new ABPaymentCardType("Visa", "CC_VISA", "CC_VISA", "", "creditcard").save();
        new ABPaymentCardType("Visa", "DC_VISA", "DC_VISA", "", "debitcard").save();
        new ABPaymentCardType("HDFC Bank", "NB_HDFC", "NB_HDFC", "", "netbanking").save();
        new ABPaymentCardType("ItzCash", "CASH_ITZ", "CASH_ITZ", "", "cashcards").save();
        new ABPaymentCardType("Paytm", "WAL_PAYTM", "WAL_PAYTM", "", "wallet").save();
        // setup() runs create, start and resume; the bundle carries one seat and one passenger.
        ABFinalPaymentActivity payment = Robolectric.buildActivity(ABFinalPaymentActivity.class,
                new Intent().putExtra("searchInfo", searchInfo())).setup().get();
        ViewGroup wallets = payment.findViewById(R.id.walletmainLayout);
        // The wallet tap further down needs a child view to hit, so the test waits until the grid
        // has one.
        StandIn.await(() -> wallets.getChildCount() > 0);

        // Opening the credit section first makes its fields and pay button the ones in use.
        payment.findViewById(R.id.creditLayout).performClick();
        int[] fields = {R.id.creditcardnoEditText, R.id.creditexpirymonthEditText, R.id.creditexpiryyearEditText,
                R.id.creditcvvEditText, R.id.creditcardnameEditText};
        // number, month, year, CVV, name; the field whose message shows; the message
        Object[][] cases = {
                {"", "05", "2030", "123", "Ravi", 0, R.string.cardno_validation},
                {"41111111", "05", "2030", "123", "Ravi", 0, R.string.cardno_support_validation},
                {"9111111111111110", "05", "2030", "123", "Ravi", 0, R.string.cardno_validation},
                {"4111111111111112", "05", "2030", "123", "Ravi", 0, R.string.cardno_validation},
                {"4111111111111111", "", "2030", "123", "Ravi", 1, R.string.expiremonth_validation},
                {"4111111111111111", "05", "", "123", "Ravi", 2, R.string.expireyear_validation},
                {"4111111111111111", "05", "2030", "12", "Ravi", 3, R.string.cvv_validation},
                {"4111111111111111", "05", "2030", "123", "", 4, R.string.cardname_validation},
        };
        // Each case sets all five fields afresh, so only one value differs from a valid form. The
        // eight-digit number expects cardno_support_validation, while empty, unknown-brand and
        // bad-Luhn numbers expect cardno_validation.
        for (Object[] c : cases) {
            for (int i = 0; i < fields.length; i++)
                ((EditText) payment.findViewById(fields[i])).setText((String) c[i]);
            payment.findViewById(R.id.creditpaynowButton).performClick();
            EditText shown = payment.findViewById(fields[(Integer) c[5]]);
            // The number serves as the assertion message. String.valueOf turns a missing error
            // into "null", so a field without a message fails the comparison instead of throwing.
            assertEquals(c[0] + "", payment.getString((Integer) c[6]), String.valueOf(shown.getError()));
        }

        // With no bank chosen, paying by net banking raises a dialog rather than a field error.
        payment.findViewById(R.id.netbankingLayout).performClick();
        payment.findViewById(R.id.netbankingpaynowButton).performClick();
        assertEquals("Select Bank", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A wallet picked, then paying from the cash-card section: no cash card is chosen.
        payment.findViewById(R.id.walletLayout).performClick();
        ((ViewGroup) wallets.getChildAt(0)).getChildAt(0).performClick();
        payment.findViewById(R.id.cashcardLayout).performClick();
        payment.findViewById(R.id.cashcardpaynowButton).performClick();
        assertEquals("Please select a cash card", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A null payment mode shows that the wallet picked in the other section was not taken as
        // the mode for the cash-card payment.
        assertNull(payment.paymentRequest.getPaymentMode());
    }

    /**
     * Replies cut short (the body ends early, an EOF): a booking is sent once and fails at once,
     * as the server may have booked it; the payment methods are asked for once more, then fail.
     */
    @Test
    public void aReplyCutShortFailsABookingAtOnceAndOtherRequestsAfterOneResend() throws Exception {
        // Starting and then stopping StandIn yields its port, now released, so a plain
        // ServerSocket can bind it and receive ApiClient's requests.
        StandIn.start();
        int port = StandIn.server().port();
        StandIn.stop();
        AtomicInteger requests = new AtomicInteger();
        Thread answering = null;
        // Backlog of 50, bound to the loopback address only.
        try (ServerSocket socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            answering = cutShort(socket, requests);
            ApiClient api = ApiClient.getInstance(RuntimeEnvironment.getApplication());
            // Index 0 holds the payment failure and index 1 the card-info failure; each callback
            // writes its own slot, and the awaits poll for it.
            String[] failures = new String[2];
            api.makePayment(new ABPaymentRequest(), new ApiClient.PaymentCallback() {
                public void onSuccess(ABPaymentResponse response) { }
                public void onPaymentFailure(String errorMessage) { failures[0] = errorMessage; }
            });
            StandIn.await(() -> failures[0] != null);
            // Exactly one request, because a booking whose reply breaks off is not sent again.
            assertEquals(1, requests.get());
            api.getPaymentCardInfo(new ApiClient.PaymentCardCallback() {
                public void onSuccess(ABPaymentCardResponse response) { }
                public void onPaymentCardFailure(String errorMessage) { failures[1] = errorMessage; }
            });
            StandIn.await(() -> failures[1] != null);
            // Two more requests, the first send and one resend, bring the count from 1 to 3.
            assertEquals(3, requests.get());
            // Both kinds of request end with the same generic message.
            assertEquals("Something went wrong please and try again.", failures[0]);
            assertEquals(failures[0], failures[1]);
        } finally {
            // The port is free again only once the thread blocked in accept has left it.
            if (answering != null) answering.join(10000);
            StandIn.start();
        }
    }

    /** Answers each request on the socket with the start of a JSON body, then closes; counts them. */
    private static Thread cutShort(ServerSocket socket, AtomicInteger requests) {
        // One connection per loop pass. Closing the socket at the end of the try is what cuts the
        // reply short.
        Thread answering = new Thread(() -> {
            while (true) {
                try (Socket s = socket.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    int length = 0;
                    // Reads header lines up to the blank line that ends them, keeping the declared
                    // body length.
                    for (String line; !(line = in.readLine()).isEmpty(); )
                        if (line.toLowerCase().startsWith("content-length:"))
                            length = Integer.parseInt(line.substring(15).trim());
                    // Skipping the body means the whole request has been read before it is
                    // counted.
                    in.skip(length);
                    requests.incrementAndGet();
                    // The reply declares JSON and Connection: close, then stops after {"status":,
                    // so the parser reaches end of input in the middle of an object.
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\n"
                            + "Connection: close\r\n\r\n{\"status\":").getBytes());
                } catch (IOException e) {
                    // Closing the ServerSocket in the test's try makes accept throw, which ends
                    // the thread so join can return.
                    return;
                }
            }
        });
        answering.start();
        return answering;
    }

    /** With no cash cards and no wallets stored the grids are still built; a reply without status is a failure. */
    @Test
    public void withoutCashCardsOrWalletsTheBanksAreShownAndAReplyWithoutStatusFails() throws Exception {
        StandIn.start();
        // Only credit and net-banking types are stored; no cash-card or wallet row exists.
        new ABPaymentCardType("Visa", "CC_VISA", "CC_VISA", "", "creditcard").save();
        new ABPaymentCardType("HDFC Bank", "NB_HDFC", "NB_HDFC", "", "netbanking").save();
        ABFinalPaymentActivity payment = Robolectric.buildActivity(ABFinalPaymentActivity.class,
                new Intent().putExtra("searchInfo", searchInfo())).setup().get();
        ViewGroup banks = payment.findViewById(R.id.netbankPopularMainLayout);
        StandIn.await(() -> banks.getChildCount() > 0);
        // One stored bank gives exactly one cell in the popular-bank grid.
        assertEquals(1, banks.getChildCount());

        // A response built with no fields has no status, and onSuccess must answer it with the
        // failure dialog.
        payment.onSuccess(new ABPaymentResponse());
        assertEquals(payment.getString(R.string.payment_failure_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** A ticket reply that is null or has no status ends the wait; without a bundle, book again opens the search. */
    @Test
    public void theConfirmationScreenNeverStaysBlocked() throws Exception {
        // Only the "Search" key is supplied in the payment bundle.
        StandIn.start();
        Bundle info = new Bundle();
        info.putSerializable("Search", new ABSearchData());
        ABConfirmationFragment_new confirmation = Robolectric.buildActivity(ABConfirmationFragment_new.class,
                new Intent().putExtra("paymentInfo", info)).setup().get();
        for (GetTicketResponse reply : new GetTicketResponse[]{null, new GetTicketResponse()}) {
            // The dialog is shown before each reply, so dismissing it is what the assertion sees.
            confirmation.showProgressDialog();
            confirmation.onSuccess(reply);
            assertFalse(confirmation.progressDialog.isShowing());
        }

        // Built with no intent extras, so the book-again tap runs without a bundle.
        ABConfirmationFragment_new bare = Robolectric.buildActivity(ABConfirmationFragment_new.class).setup().get();
        bare.findViewById(R.id.bookAgainButton).performClick();
        assertEquals(ABMainActivity.class.getName(), shadowOf(bare).getNextStartedActivity().getComponent().getClassName());
    }

    /** One query's suggestions stay its own; a reused payment cell shows only its new payment. */
    @Test
    public void suggestionsAndPaymentCellsShowOnlyTheirOwnEntries() throws Exception {
        ArrayList<ABPassengerInfo> known = new ArrayList<>();
        // Two names that share a surname, so the query "ravi" has to separate them.
        for (String name : new String[]{"Ravi Rao", "Asha Rao"}) {
            ABPassengerInfo passenger = new ABPassengerInfo();
            passenger.setFullname(name);
            known.add(passenger);
        }
        Filter filter = new PassengerListAdapter(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_dropdown_item_1line, known).getFilter();
        // performFiltering is protected; calling it through reflection returns the FilterResults
        // directly, without the step that posts them.
        Method filtering = filter.getClass().getDeclaredMethod("performFiltering", CharSequence.class);
        filtering.setAccessible(true);
        Object ravi = filtering.invoke(filter, "ravi");
        // The first result is read only after this second query has run, so a list shared between
        // calls would show the second match instead.
        filtering.invoke(filter, "asha");
        // values is the FilterResults field that holds the matched list.
        Field values = ravi.getClass().getDeclaredField("values");
        values.setAccessible(true);
        assertEquals("Ravi Rao", ((ABPassengerInfo) ((List<?>) values.get(ravi)).get(0)).getFullname());

        // Gson.fromJson on a String reads leniently, which accepts the unquoted names and single
        // quotes below.
        Gson gson = new Gson();
        ArrayList<ABPayment> payments = new ArrayList<>();
        // The first payment has a title, a logo URL and show_image '1'.
        payments.add(gson.fromJson("{title:'Cards',pay_type_name:'Cards',pay_type_logo:'http://127.0.0.1:1/c.png',show_image:'1'}", ABPayment.class));
        // The second payment sets only its type name.
        payments.add(gson.fromJson("{pay_type_name:'Wallets'}", ABPayment.class));
        PaymentTypeAdapter adapter = new PaymentTypeAdapter(Robolectric.buildActivity(ABPassengerInfoActivity.class).get(), payments);
        // The cell made for position 0 is passed back as convertView for position 1, the way a
        // list reuses rows; the image must be gone and the name blank.
        View cell = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals(View.GONE, cell.findViewById(R.id.paymentImageview).getVisibility());
        assertEquals("", ((TextView) cell.findViewById(R.id.paymentnameTextview)).getText().toString());
    }

    /**
     * Builds the bundle the payment screen reads under the keys Search, Service, ServiceDetails,
     * SeatList and PassengerDetailsList, with a total fare of 504, one seat row and one passenger.
     */
    private static Bundle searchInfo() {
        ABSearchData search = new ABSearchData();
        search.setTotalfare("504");
        search.setJdate("2030-01-01");
        ABServiceDetails service = new ABServiceDetails();
        service.setIsRTC("0");
        ABPassengerInfo passenger = new ABPassengerInfo();
        passenger.setFullname("Ravi Rao");
        passenger.setAge("34");
        Bundle info = new Bundle();
        info.putSerializable("Search", search);
        info.putSerializable("Service", service);
        info.putSerializable("ServiceDetails", new ABSeatListResponse());
        info.putSerializable("SeatList", new ArrayList<>(Collections.singletonList("3,0,3,ST,L,A,504,seater36-3,24,480,N,S101,252")));
        info.putSerializable("PassengerDetailsList", new ArrayList<>(Collections.singletonList(passenger)));
        return info;
    }
}
