/*
 * Drives the My Trips screens under Robolectric. Trips are either booked through BookingServer's
 * HTTP API by book(), which saves the ticket and its passengers the way the confirmation screen
 * does, or saved directly as ABTrip rows. The helpers chain: myTrips and openTrip build each next
 * activity from the intent the previous one started, and tab selects a tab and idles the main
 * looper before reading that page's visible texts. StandIn.start must run before book or post,
 * because post takes the server address from the operator.api.endpoint property that start sets.
 */
package com.zensavel.mobile.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.mayuriTravels.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zensavel.mobile.operator.datamodel.ABTrip;
import com.zensavel.mobile.operator.datamodel.TripPassengers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * My Trips: trips saved as the confirmation saves them land in their tabs by date, open in the
 * detail with their passengers, and their ticket can be resent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TripsTest {

    /**
     * Every test here builds dates from the current day, so each one runs under this rule.
     */
    @Rule
    public final TestRule sameDay = StandIn.sameDay();

    @Test
    public void savedTripsLandInTheirTabsAndOpenInTheDetail() throws Exception {
        // book() posts to the address this call publishes, so it has to come first.
        StandIn.start();
        // Both trips are booked 21 days ahead, which BookingServer accepts because the date is not
        // before today. The seats "3,4" give two passengers: book's templates name them Asha3 and
        // Asha4 Rao, with ages 33 and 34.
        ABTrip upcoming = book("S101", 21, "3,4"), past = book("S201", 21, "5");
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        yesterday.add(java.util.Calendar.DATE, -1); // not now - 24 h: on a 25-hour (DST) day that is still today
        // Only the date of the saved row changes and its type stays upcoming. The find on type
        // past below checks that opening My Trips rewrote the type.
        past.setJourneyDate(new SimpleDateFormat("dd-MMM-yyyy").format(yesterday.getTime()));
        past.save();

        // setup() takes the home activity through create, start and resume before its drawer is
        // used.
        ABOperatorTripsActivity trips = myTrips(Robolectric.buildActivity(ABMainActivity.class).setup().get());
        assertTrue(tab(trips, 0).containsAll(Arrays.asList(upcoming.getTicketNo(), "View Details / Cancel")));
        StandIn.screenshot(trips, "target/trips-upcoming.png");
        assertTrue(tab(trips, 1).contains(past.getTicketNo()));
        // Besides what the past tab shows, the stored row must now carry the type past.
        assertEquals(past.getTicketNo(), ABTrip.find(ABTrip.class, "type = ? ", "past").get(0).getTicketNo());
        StandIn.screenshot(trips, "target/trips-past.png");
        // No saved trip has the type cancelled, so the third page shows nothing but its empty-list
        // text.
        assertEquals(Arrays.asList("You have no Cancelled Trips"), tab(trips, 2));

        ABTripDetailViewFragment detail = openTrip(trips, 0);
        // "34" is Asha4's age from book's template. The passengers appear numbered in seat order.
        assertTrue(texts(detail).containsAll(Arrays.asList("Upcoming Ticket Details", "Pune", "Mumbai", upcoming.getTicketNo(),
                "3,4", "Swargate", "06:00 AM", "Operator Travels", "₹1008", "1. Asha3 Rao", "2. Asha4 Rao", "34")));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.resendButton).getVisibility());
        StandIn.screenshot(detail, "target/trip-detail.png");
        detail.onBackPressed();
        // The detail and the trips activity were built separately, so the result set by the back
        // press has to be handed over by hand before the next trip is opened.
        returned(trips, detail);
        ABTripDetailViewFragment pastDetail = openTrip(trips, 1);
        assertTrue(texts(pastDetail).contains("Past Ticket Details"));
        // A past ticket offers neither resend nor cancel.
        assertEquals(View.GONE, pastDetail.findViewById(R.id.resendButton).getVisibility());
        assertEquals(View.GONE, pastDetail.findViewById(R.id.cancelButton).getVisibility());
    }

    @Test
    public void aTripOfTodayStaysUpcomingAndAPastTripDatedAheadComesBack() {
        ABTrip today = new ABTrip(), ahead = new ABTrip();
        today.setType("upcoming");
        today.setJourneyDate(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()));
        today.save();
        ahead.setType("past");
        // A fixed 24 h may land on the day after tomorrow, or on a 25-hour day still on today.
        // Either way the date is not before today, so this trip is expected to count as upcoming.
        ahead.setJourneyDate(new SimpleDateFormat("dd-MMM-yyyy").format(new Date(System.currentTimeMillis() + 86400000L)));
        ahead.save();
        // Building the activity is all this test needs, because the result is checked in the
        // database rather than on screen.
        Robolectric.buildActivity(ABOperatorTripsActivity.class).setup();
        assertEquals(2, ABTrip.find(ABTrip.class, "type = ? ", "upcoming").size());
    }

    @Test
    public void tripsWithAnUnreadableJourneyDateStayPutAndTheOthersStillMove() {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DATE, -1);
        String yesterday = new SimpleDateFormat("dd-MMM-yyyy").format(day.getTime());
        // Calendar adds whole days, so yesterday plus two is tomorrow whatever the day's length in
        // hours.
        day.add(java.util.Calendar.DATE, 2);
        String tomorrow = new SimpleDateFormat("dd-MMM-yyyy").format(day.getTime());
        // The confirmation stores a ticket's date as it came when it is not dd-MM-yyyy.
        String[][] rows = {{"MT1", "upcoming", "05/03/2030"}, {"MT2", "past", "05/03/2030"}, {"MT3", "upcoming", yesterday}, {"MT4", "past", tomorrow}};
        for (String[] row : rows) {
            ABTrip trip = new ABTrip();
            trip.setTicketNo(row[0]);
            trip.setType(row[1]);
            trip.setJourneyDate(row[2]);
            trip.save();
        }
        // Built directly rather than through the drawer, since no booking or server is involved.
        ABOperatorTripsActivity trips = Robolectric.buildActivity(ABOperatorTripsActivity.class).setup().get();
        assertTrue(tab(trips, 0).containsAll(Arrays.asList("MT1", "MT4")));
        assertTrue(tab(trips, 1).containsAll(Arrays.asList("MT2", "MT3")));
    }

    @Test
    public void theTicketIsResentToAWellFormedEntryOfAKnownTicketOnly() throws Exception {
        StandIn.start();
        ABTrip trip = book("S102", 21, "7");
        ABTripDetailViewFragment detail = detail(trip);
        // The first tap on Resend only reveals the entry field, so it sets no error; the layout
        // check below confirms this. Taps after that validate what was typed.
        assertEquals("", resend(detail, ""));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.resendLayout).getVisibility());
        assertEquals(detail.getString(R.string.email_mobile_Emptyvalidation), resend(detail, ""));
        assertEquals(detail.getString(R.string.email_mobile_validation), resend(detail, "98765"));
        // Ten digits are still refused when they begin with 5, while the number beginning with 9
        // below is accepted.
        assertEquals(detail.getString(R.string.email_mobile_validation), resend(detail, "5876543210"));
        resend(detail, "9123456780");
        // The reply arrives off the main thread, so await keeps idling the looper until the
        // server's "Ticket …" message shows in a dialog.
        StandIn.await(() -> dialog().startsWith("Ticket"));
        assertEquals("Ticket " + trip.getTicketNo() + " has been sent to 9123456780", dialog());
        // After a successful resend, the detail section is visible again.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detailLayout).getVisibility());

        // The new number is set only on the in-memory trip, and detail() passes that object as an
        // extra. The server's lookup by ticket number and mobile therefore finds nothing.
        trip.setTicketNo("MT999999");
        detail = detail(trip);
        // A freshly built detail needs its first tap again to reveal the entry.
        resend(detail, "");
        // An email entry passes validation too; the server sends to send_to_email when no mobile
        // is given.
        resend(detail, "asha@example.in");
        StandIn.await(() -> dialog().startsWith("No ticket"));
        assertEquals("No ticket found for this ticket number and mobile number", dialog());
    }

    /** Types the entry and taps Resend; the entry's error, if any. */
    private static String resend(ABTripDetailViewFragment detail, String entry) {
        EditText edit = detail.findViewById(R.id.emailEditText);
        edit.setText(entry);
        detail.findViewById(R.id.resendButton).performClick();
        // An entry without an error yields "", so a valid entry and the first revealing tap look
        // the same to the caller.
        return edit.getError() == null ? "" : edit.getError().toString();
    }

    /** The message of the latest dialog, or "". */
    static String dialog() {
        Dialog latest = ShadowDialog.getLatestDialog();
        TextView message = latest == null ? null : latest.findViewById(android.R.id.message);
        // When there is no dialog yet, or it has no message view, the result is "", so await can
        // poll this before any dialog appears.
        return message == null ? "" : message.getText().toString();
    }

    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        StandIn.texts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Hands the result the callee finished with to the caller that started it. */
    static void returned(Activity caller, Activity callee) {
        // getNextStartedActivityForResult removes the caller's pending start-for-result and pairs
        // its intent with the callee's result code and data. The caller must still have one
        // pending, which is why openTrip only peeks.
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** Opens My Trips from the home screen's drawer. */
    static ABOperatorTripsActivity myTrips(ABMainActivity main) throws Exception {
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_mytrips));
        // The drawer item starts My Trips asynchronously. nextStartedActivity waits for that
        // intent, and the activity is built from it so its extras arrive as the app sent them.
        return Robolectric.buildActivity(ABOperatorTripsActivity.class, StandIn.nextStartedActivity(main)).setup().get();
    }

    /** Selects the tab; the texts of its page. */
    static List<String> tab(ABOperatorTripsActivity trips, int position) {
        ((TabLayout) trips.findViewById(R.id.trips_tab_layout)).getTabAt(position).select();
        // Idling lets the pager switch pages and the page load its list before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        // StandIn.texts skips views that are not visible, so the list reflects only what the page
        // shows.
        StandIn.texts(page(trips, position), texts);
        return texts;
    }

    private static View page(ABOperatorTripsActivity trips, int position) {
        ViewPager pager = trips.findViewById(R.id.trips_pager);
        // The fragment the adapter gives for the position supplies the page's root view.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /** Taps the first trip of the tab and opens the detail it starts. */
    static ABTripDetailViewFragment openTrip(ABOperatorTripsActivity trips, int tab) {
        // Selecting the tab first makes sure the page's list is filled before its first row is
        // tapped.
        tab(trips, tab);
        ((ListView) page(trips, tab).findViewById(R.id.tripsListView)).getChildAt(0).findViewById(R.id.cancelTextView).performClick();
        // peek rather than get leaves the start-for-result queued, so returned() can pair it with
        // the detail's result later.
        return Robolectric.buildActivity(ABTripDetailViewFragment.class, shadowOf(trips).peekNextStartedActivityForResult().intent).setup().get();
    }

    /** The detail as TripsAdapter opens it. */
    static ABTripDetailViewFragment detail(ABTrip trip) {
        // The trip object itself goes in as the extra, without being read back from the database,
        // so unsaved changes to it reach the detail.
        return Robolectric.buildActivity(ABTripDetailViewFragment.class,
                new Intent().putExtra("TAG", "ABOperatorTripsActivity").putExtra("completeTrip", trip)).setup().get();
    }

    /** Books the seats on the stand-in; the ticket saved as ABConfirmationFragment_new saves it. */
    static ABTrip book(String service, int daysAhead, String seats) throws Exception {
        // Payment mode 3 is not one of the modes (1 and 2) whose card number BookingServer checks.
        // mobileNo is the number GetTicketDetails is later asked with.
        JsonObject req = new Gson().fromJson("{paymentMode:'3',mobileNo:'9876543210',boardingPointId:'101',passengers:[]}", JsonObject.class);
        req.addProperty("serviceId", service);
        // LocalDate.toString() gives yyyy-MM-dd, the only jdate form BookingServer parses.
        req.addProperty("jdate", LocalDate.now().plusDays(daysAhead).toString());
        req.addProperty("selectedSeats", seats);
        // The server refuses a booking unless there is exactly one passenger per seat, so one
        // passenger is added for each seat.
        for (String seat : seats.split(",")) {
            req.getAsJsonArray("passengers").add(new Gson().fromJson("{adultname:'Asha" + seat + "',lastname:'Rao',adultage:'3" + seat + "',gender:'F'}", JsonObject.class));
        }
        JsonObject ask = new JsonObject();
        // AppBooking's order_id identifies the order, and GetTicketDetails lists its tickets only
        // for the matching phone number.
        ask.add("order_id", post("AppBooking", req).get("order_id"));
        ask.addProperty("phonenum", "9876543210");
        JsonObject ticket = post("GetTicketDetails", ask).getAsJsonArray("ticketList").get(0).getAsJsonObject(), row = new JsonObject();
        // Each pair names an ABTrip field and then the ticket key it comes from. For example,
        // "ticketNo PNR" copies the ticket's PNR into ticketNo. Departure_Time fills both
        // boardingTime and startTime.
        for (String pair : ("ticketNo PNR,source From,destination To,name Passenger1,operatorName Operator_Name,busType layouttype,"
                + "boardingPlace Boarding_At,boardingTime Departure_Time,startTime Departure_Time,landmark Landmark,"
                + "reportingTime Reporting_Time,selectedSeats SelectedSeats,totalAmount Fare,discountAmt Discount,"
                + "serviceTaxAmount serviceTaxAmt,insuranceAmt insuranceAmt,abhicash abhicash,phone_number CustPhoneNumber,"
                + "sourceid sourceid,destinationid destinationid,history_id history_id").split(",")) {
            // A key the ticket lacks gives null, which JsonObject.add stores as a JSON null.
            row.add(pair.split(" ")[0], ticket.get(pair.split(" ")[1]));
        }
        ABTrip trip = new Gson().fromJson(row, ABTrip.class);
        trip.setType("upcoming");
        // The server's dd-MM-yyyy date is rewritten as dd-MMM-yyyy in the default locale, the form
        // the other tests save. For example, 05-03-2030 becomes 05-Mar-2030.
        trip.setJourneyDate(new SimpleDateFormat("dd-MMM-yyyy").format(new SimpleDateFormat("dd-MM-yyyy").parse(ticket.get("JourneyDate").getAsString())));
        trip.save();
        for (JsonElement p : ticket.getAsJsonArray("passengerdetails")) {
            TripPassengers passenger = new Gson().fromJson(p, TripPassengers.class);
            // Each passenger is tied to the trip by its ticket number.
            passenger.setTicket(trip.getTicketNo());
            passenger.save();
        }
        return trip;
    }

    static JsonObject post(String path, JsonObject body) throws Exception {
        // The address comes from the property StandIn.start sets. Without it the URL would begin
        // with "null".
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("operator.api.endpoint") + "/oprapp/" + path).openConnection();
        // Enabling output makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        // Reading the reply is what sends the request. An HTTP error status, such as the server's
        // 404 for an unknown path or 500 on its own failure, makes getInputStream throw.
        JsonObject reply = new Gson().fromJson(new InputStreamReader(c.getInputStream(), "UTF-8"), JsonObject.class);
        // On failure, the assertion message shows the whole reply.
        assertEquals(reply.toString(), "Success", reply.get("status").getAsString());
        return reply;
    }
}
