/*
 * Checks ticket cancellation end to end under Robolectric: a ticket is booked with TripsTest.book,
 * and its trip detail activity is reached from My Trips, from the drawer's cancel screen after a
 * PNR and mobile lookup, or built directly. On the detail, lookUp presses Cancel and waits out the
 * dialog, tick presses passenger rows of the partial layout, and confirm presses Yes and waits for
 * the confirmation and for any new PNR's trip to be stored. assertTrip then reads the local ABTrip
 * and TripPassengers records: a partial cancel leaves the old PNR cancelled with the ticked seats
 * and a new upcoming PNR with the rest. The passenger rows and Yes come from a lookup reply, so
 * lookUp has to precede tick and confirm.
 */
package com.zensavel.mobile.operator;

import static com.zensavel.mobile.operator.TripsTest.book;
import static com.zensavel.mobile.operator.TripsTest.dialog;
import static com.zensavel.mobile.operator.TripsTest.returned;
import static com.zensavel.mobile.operator.TripsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.mayuriTravels.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zensavel.mobile.operator.datamodel.ABTrip;
import com.zensavel.mobile.operator.datamodel.CancelTicketResponse;
import com.zensavel.mobile.operator.datamodel.ConfirmCancelResponse;
import com.zensavel.mobile.operator.datamodel.TripPassengers;
import com.zensavel.mobile.operator.stations.StationsLoadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Cancelling a ticket, whole or in part, from an upcoming trip's detail or from the drawer's
 * Cancel Ticket; the local trips follow.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CancelTicketTest {

    @Test
    public void partOfATwoSeatTicketIsCancelledFromMyTripsAndBookAgainFillsTheSearch() throws Exception {
        StandIn.start();
        // Two seats on S101; the refund offered is ₹907.20 for both, and ticking one of them gives
        // half of that, ₹453.60.
        ABTrip booked = book("S101", 24, "3,4");
        ABMainActivity main = home();
        ABOperatorTripsActivity trips = TripsTest.myTrips(main);
        ABTripDetailViewFragment detail = TripsTest.openTrip(trips, 0);
        lookUp(detail);
        assertTrue(texts(detail).containsAll(Arrays.asList("₹907.20", "24 hours or more before departure", "90%",
                "Select all passengers", "1. Asha3 Rao", "2. Asha4 Rao", "Yes")));
        StandIn.screenshot(detail, "target/cancel-refund.png");
        // Row 0 is "1. Asha3 Rao", so seat 3 is cancelled and seat 4 moves to the new PNR.
        tick(detail, 0);
        String newPnr = confirm(detail);
        assertTrue(texts(detail).containsAll(Arrays.asList("Confirmation", "₹453.60", "3", newPnr, "Book Again")));
        StandIn.screenshot(detail, "target/cancel-confirmation.png");

        assertTrip(booked.getTicketNo(), "cancelled", "3", "Asha3 Rao");
        assertTrip(newPnr, "upcoming", "4", "Asha4 Rao");
        // Book Again must close both the detail and My Trips and leave the home screen's route
        // filled as Pune to Mumbai.
        detail.findViewById(R.id.bookagainButton).performClick();
        returned(trips, detail);
        returned(main, trips);
        assertEquals("Pune Mumbai", text(main, R.id.sourceTextView) + " " + text(main, R.id.destinationTextView));
    }

    @Test
    public void aTicketOfAServiceWithoutPartialCancellationIsCancelledWholeFromTheDrawer() throws Exception {
        StandIn.start();
        ABTrip booked = book("S102", 24, "3,4");
        ABMainActivity main = home();
        ABCancelTicketFragment screen = cancelScreen(main);
        ABTripDetailViewFragment detail = retrieve(screen, booked.getTicketNo(), "9876543210");
        // Straight after retrieval the lookup is already shown, with Yes offered and no tick box
        // on the passenger rows.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.confirmCancelButton).getVisibility());
        assertEquals(View.GONE, ((ViewGroup) detail.findViewById(R.id.partialLayout)).getChildAt(0).findViewById(R.id.checkButton).getVisibility());
        confirm(detail);
        assertTrue(texts(detail).containsAll(Arrays.asList("₹604.80", "3,4")));
        assertTrip(booked.getTicketNo(), "cancelled", "3,4", "Asha3 Rao", "Asha4 Rao");
        // Only the original trip is stored, so a whole cancel creates no second PNR.
        assertEquals(1, ABTrip.listAll(ABTrip.class).size());

        detail.findViewById(R.id.bookagainButton).performClick();
        returned(screen, detail);
        // Book Again reached from the drawer's cancel screen finishes that screen as well.
        assertTrue(screen.isFinishing());
        returned(main, screen);
        assertEquals("Pune", text(main, R.id.sourceTextView));
    }

    @Test
    public void twoSeatsTickedAfterAnEarlierLookupLeaveTheThirdUnderTheNewPnr() throws Exception {
        StandIn.start();
        ABTrip booked = book("S101", 25, "5,6,7");
        ABTripDetailViewFragment detail = TripsTest.detail(booked);
        // The second lookup must start afresh: the tick of row 2 made before going back is not
        // carried over, so only seats 5 and 6 are cancelled.
        lookUp(detail);
        tick(detail, 2);
        detail.onBackPressed();
        lookUp(detail);
        tick(detail, 0);
        tick(detail, 1);
        String newPnr = confirm(detail);
        assertTrip(booked.getTicketNo(), "cancelled", "5,6", "Asha5 Rao", "Asha6 Rao");
        assertTrip(newPnr, "upcoming", "7", "Asha7 Rao");
    }

    @Test
    public void theCancelScreenChecksItsEntriesAndShowsTheServersRefusals() throws Exception {
        StandIn.start();
        ABTrip booked = book("S104", 24, "9");
        ABCancelTicketFragment screen = Robolectric.buildActivity(ABCancelTicketFragment.class).setup().get();
        // Each call changes only what its field checks; an empty PNR fails first, then a missing
        // mobile, then a mobile that is too short or starts with 5.
        assertEquals(screen.getString(R.string.ticket_validation), entryError(screen, "", "", R.id.abhibusTicketEditText));
        assertEquals(screen.getString(R.string.enter_mobile_validation), entryError(screen, "MT1", "", R.id.cancelMobileEditText));
        assertEquals(screen.getString(R.string.validmobile_validation), entryError(screen, "MT1", "98765", R.id.cancelMobileEditText));
        assertEquals(screen.getString(R.string.validmobile_validation), entryError(screen, "MT1", "5876543210", R.id.cancelMobileEditText));
        // The field passed is 0, so only the server's reply, shown as a dialog, is checked for
        // this wrong mobile number.
        entryError(screen, booked.getTicketNo(), "9123456780", 0);
        StandIn.await(() -> dialog().startsWith("No ticket"));
        assertEquals("No ticket found for this ticket number and mobile number", dialog());

        ABTripDetailViewFragment detail = retrieve(screen, booked.getTicketNo(), "9876543210");
        // The ticket is cancelled behind the screen's back, so the Yes below meets a server
        // refusal; Gson's fromJson reads the unquoted keys leniently.
        TripsTest.post("ConfirmCancellation", new Gson().fromJson("{ticket_num:" + booked.getTicketNo() + ",phonenum:'9876543210'}", JsonObject.class));
        detail.findViewById(R.id.yesButton).performClick();
        StandIn.await(() -> detail.findViewById(R.id.errorTextView).getVisibility() == View.VISIBLE);
        assertEquals("Ticket " + booked.getTicketNo() + " is already cancelled", text(detail, R.id.errorTextView));
        // Even after the refusal the local trip is marked cancelled with its seat and passenger.
        assertTrip(booked.getTicketNo(), "cancelled", "9", "Asha9 Rao");
        detail.onBackPressed();
        returned(screen, detail);
        assertTrue(screen.isFinishing());

        screen = Robolectric.buildActivity(ABCancelTicketFragment.class).setup().get();
        entryError(screen, booked.getTicketNo(), "9876543210", 0);
        // A later retrieval of the same ticket is refused by the server in a dialog.
        StandIn.await(() -> dialog().endsWith("is already cancelled"));
        assertEquals("Ticket " + booked.getTicketNo() + " is already cancelled", dialog());
    }

    @Test
    public void yesActsOnlyOnALookupAndTakesAMissingPartialFlagAsWhole() throws Exception {
        StandIn.start();
        ABTrip booked = book("S101", 26, "8,9");
        ABTripDetailViewFragment detail = TripsTest.detail(booked);
        // With no network no lookup is made, so no Yes is offered.
        ConnectivityManager network = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        detail.findViewById(R.id.cancelButton).performClick();
        // The network is restored right after the click, so only the lookup itself sees no
        // connection.
        shadowOf(network).setActiveNetworkInfo(online);
        assertEquals(detail.getString(R.string.no_internet_connection), dialog());
        assertEquals(View.GONE, detail.findViewById(R.id.confirmCancelButton).getVisibility());

        // A lookup without the partial-cancel flag: Yes cancels the whole ticket.
        JsonObject reply = TripsTest.post("CancelTicket", new Gson().fromJson("{ticket_num:" + booked.getTicketNo() + ",phonenum:'9876543210'}", JsonObject.class));
        // The reply is fetched outside the screen and passed to a fresh detail as its extras, so
        // the missing flag is the only change.
        reply.getAsJsonObject("Cancellationdetails").remove("isPartialCancellable");
        detail = Robolectric.buildActivity(ABTripDetailViewFragment.class, new Intent().putExtra("TAG", "ABCancelTicketFragment")
                .putExtra("cancelTicketResponse", new Gson().fromJson(reply, CancelTicketResponse.class))
                .putExtra("mobileNum", "9876543210").putExtra("ticketNum", booked.getTicketNo())).setup().get();
        // An empty result means no new PNR was shown, so Yes cancelled the whole ticket.
        assertEquals("", confirm(detail));
        assertTrip(booked.getTicketNo(), "cancelled", "8,9", "Asha8 Rao", "Asha9 Rao");
    }

    @Test
    public void theFullConfirmCancelResponseKeepsItsStatus() throws Exception {
        // Every public constructor taking arguments is given "" for each argument and "Success" at
        // index 13; that needs at least 14 parameters, all accepting a String.
        for (Constructor<?> full : ConfirmCancelResponse.class.getConstructors()) {
            if (full.getParameterCount() > 0) {
                Object[] values = new Object[full.getParameterCount()];
                Arrays.fill(values, "");
                values[13] = "Success"; // status, the 14th argument
                assertEquals("Success", ((ConfirmCancelResponse) full.newInstance(values)).getStatus());
            }
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The home screen, with the stations loaded as at the start. */
    private static ABMainActivity home() throws InterruptedException {
        // Home is set up first, then the stations are loaded and awaited, since Book Again fills
        // its route texts from them.
        ABMainActivity main = Robolectric.buildActivity(ABMainActivity.class).setup().get();
        new StationsLoadTask(main).execute();
        StandIn.await(() -> ABOperatorMobileApp.getSingleton().stations != null);
        return main;
    }

    private static ABCancelTicketFragment cancelScreen(ABMainActivity main) throws Exception {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The item is passed to the activity's own handler, as a tap in the drawer would, and the
        // cancel screen is built from the intent it started.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_cancelticket));
        return Robolectric.buildActivity(ABCancelTicketFragment.class, StandIn.nextStartedActivity(main)).setup().get();
    }

    /** Types the PNR and mobile and taps Retrieve; the error of the field given. */
    private static String entryError(ABCancelTicketFragment screen, String pnr, String mobile, int field) {
        ((EditText) screen.findViewById(R.id.abhibusTicketEditText)).setText(pnr);
        ((EditText) screen.findViewById(R.id.cancelMobileEditText)).setText(mobile);
        // Both fields are set before every tap, so each call replaces the earlier entries.
        screen.findViewById(R.id.retrieveTicketButton).performClick();
        // With 0 no error is read and null is returned; otherwise String.valueOf turns a null
        // error into the text "null".
        return field == 0 ? null : String.valueOf(((EditText) screen.findViewById(field)).getError());
    }

    private static ABTripDetailViewFragment retrieve(ABCancelTicketFragment screen, String pnr, String mobile) throws Exception {
        entryError(screen, pnr, mobile, 0);
        // A good lookup starts the detail activity, which is built here from that started intent.
        return Robolectric.buildActivity(ABTripDetailViewFragment.class, StandIn.nextStartedActivity(screen)).setup().get();
    }

    private static void lookUp(ABTripDetailViewFragment detail) throws InterruptedException {
        detail.findViewById(R.id.cancelButton).performClick();
        // Cancel shows a dialog while it asks; waiting until the latest dialog is hidden means the
        // lookup reply has been laid out.
        StandIn.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The click goes to the row view itself, not to its tick box.
     */
    private static void tick(ABTripDetailViewFragment detail, int passenger) {
        ((ViewGroup) detail.findViewById(R.id.partialLayout)).getChildAt(passenger).performClick();
    }

    /** Taps Yes and waits for the confirmation and the trip of any new PNR; the new PNR or "". */
    private static String confirm(ABTripDetailViewFragment detail) throws InterruptedException {
        detail.findViewById(R.id.yesButton).performClick();
        // The new PNR text is read only once the confirmation layout shows, and only when visible;
        // otherwise the result is "".
        StandIn.await(() -> detail.findViewById(R.id.confirmationLayout).getVisibility() == View.VISIBLE);
        TextView pnr = detail.findViewById(R.id.newpnrTextView);
        String newPnr = pnr.getVisibility() == View.VISIBLE ? pnr.getText().toString() : "";
        // Waits until the new PNR's trip is stored, so assertTrip can find it; with "" the wait
        // passes at once.
        StandIn.await(() -> newPnr.isEmpty() || !ABTrip.find(ABTrip.class, "ticket_no = ?", newPnr).isEmpty());
        return newPnr;
    }

    private static void assertTrip(String pnr, String type, String seats, String... passengers) {
        // The first trip with that PNR is checked; type and seats are compared as one string so a
        // failure shows both.
        ABTrip trip = ABTrip.find(ABTrip.class, "ticket_no = ?", pnr).get(0);
        assertEquals(type + " " + seats, trip.getType() + " " + trip.getSelectedSeats());
        List<String> names = new ArrayList<>();
        // Names are compared in the order the query returns them and must match exactly, with no
        // extras.
        for (TripPassengers p : TripPassengers.find(TripPassengers.class, "ticket = ?", pnr)) {
            names.add(p.getPassenger_Name());
        }
        assertEquals(Arrays.asList(passengers), names);
    }
}
