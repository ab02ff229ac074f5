/*
 * Walks one booking across the app's screens, building each activity from the intent the previous
 * one started, so every hand-off of extras is exercised. The path runs from the seat layout
 * through the boarding and dropping points, the passenger form and the card payment to the
 * confirmation. Along the way it checks the fare sum, the payment request's parallel seat fields,
 * the saved ABTrip and TripPassengers rows and the analytics log. It then pays again to see the
 * server refuse the same seats. A second case fixes the clock at noon to check which boarding
 * points are hidden and how the search box filters them.
 */
package com.zensavel.mobile.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.mayuriTravels.R;
import com.zensavel.mobile.operator.connection.ApiClient;
import com.zensavel.mobile.operator.datamodel.ABBoardingOrDroppingInfo;
import com.zensavel.mobile.operator.datamodel.ABPaymentRequest;
import com.zensavel.mobile.operator.datamodel.ABSearchData;
import com.zensavel.mobile.operator.datamodel.ABServiceDetails;
import com.zensavel.mobile.operator.datamodel.ABServiceListResponse;
import com.zensavel.mobile.operator.datamodel.ABServiceRequest;
import com.zensavel.mobile.operator.datamodel.ABTrip;
import com.zensavel.mobile.operator.datamodel.TripPassengers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Booking: from a service's seats through boarding and dropping points, passengers and payment to
 * the confirmed ticket, saved for My Trips; the same seats again are refused by the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookingTest {

    @Test
    public void twoSeatsAreBookedShownAndSavedAndCannotBeBookedAgain() throws Exception {
        StandIn.start();
        ABSplashActivity splash = Robolectric.buildActivity(ABSplashActivity.class).setup().get();
        // The splash runs first so that the flags and stations are in place. Its home intent is
        // only taken off the queue.
        StandIn.nextStartedActivity(splash);

        // The Intent the bus list's tap builds, for the first Pune - Mumbai service in four days.
        ABSearchData search = new ABSearchData();
        search.setSourceid("1");
        search.setSourcename("Pune");
        search.setDestinationid("2");
        search.setDestinationname("Mumbai");
        // Four days ahead leaves every boarding point in the future, so none is hidden the way the
        // noon case below hides them.
        search.setJdate(LocalDate.now().plusDays(4).toString());
        ABServiceRequest request = new ABServiceRequest();
        request.setSourceid("1");
        request.setDestinationid("2");
        request.setJdate(search.getJdate());
        ABServiceListResponse[] services = new ABServiceListResponse[1];
        // Fetches the service list through ApiClient directly. The callback stores the reply in a
        // one-slot array because an anonymous class cannot assign a local variable.
        ApiClient.getInstance(splash).getServiceList(request, new ApiClient.ServiceListCallback() {
            public void onSuccess(ABServiceListResponse response) { services[0] = response; }
            public void onFailure(String errorMessage) { }
        });
        StandIn.await(() -> services[0] != null);
        Bundle searchInfo = new Bundle();
        searchInfo.putSerializable("Search", search);
        searchInfo.putSerializable("Service", services[0].getServiceDetailsList().get(0));
        // An empty ABServiceListResponse fills the ServiceList key. Nothing below reads services
        // from it.
        searchInfo.putSerializable("ServiceList", new ABServiceListResponse());

        ABLayoutBusActivity seats = Robolectric.buildActivity(ABLayoutBusActivity.class,
                new Intent(splash, ABLayoutBusActivity.class).putExtra("searchInfo", searchInfo)).setup().get();
        LinearLayout deck = seats.findViewById(R.id.lowerDeckLayout);
        // Seats are drawn only after the layout reply arrives, so the deck is awaited before it is
        // searched.
        StandIn.await(() -> deck.getChildCount() > 0);
        List<TextView> free = new ArrayList<>();
        freeSeats(deck, free);
        free.get(0).performClick();
        free.get(1).performClick();
        String picked = free.get(0).getText() + "," + free.get(1).getText();
        // Two seats at 504 each, the fares asserted further down, give ₹1008. The analytics log
        // later reports the same sum as 1008.0.
        assertEquals("₹1008", ((TextView) seats.findViewById(R.id.seatFareTextView)).getText().toString());
        StandIn.screenshot(seats, "target/booking-seats.png");
        seats.findViewById(R.id.seatContinueButton).performClick();

        ABRightNavigationActivity points = Robolectric.buildActivity(ABRightNavigationActivity.class,
                StandIn.nextStartedActivity(seats)).setup().get();
        ListView list = points.findViewById(R.id.citylist_view);
        // The first tap picks boarding point 0, after which the same list holds the droppingPoints
        // list itself, checked by identity. The second tap, at position 2, picks Dadar and moves
        // on to the passenger form.
        list.performItemClick(null, 0, 0);
        assertTrue(points.boardingDroppingAdapter.getItems() == points.droppingPoints);
        list.performItemClick(null, 2, 0);

        ABPassengerInfoActivity passengers = Robolectric.buildActivity(ABPassengerInfoActivity.class,
                StandIn.nextStartedActivity(points)).setup().get();
        LinearLayout rows = passengers.findViewById(R.id.passengersLayout);
        // The three-word first name checks that everything after the first word is kept as the
        // last name, spaces included.
        String[][] people = {{"Ravi K Rao", "34"}, {"Asha Rao", "31"}};
        for (int i = 0; i < 2; i++) {
            View row = rows.getChildAt(i);
            ((EditText) row.findViewById(R.id.passengerNameEditText)).setText(people[i][0]);
            ((EditText) row.findViewById(R.id.passengerAgeEditText)).setText(people[i][1]);
            ((RadioButton) row.findViewById(i == 0 ? R.id.passengerMaleRadioButton : R.id.passengerFemaleRadioButton)).setChecked(true);
        }
        ((EditText) passengers.findViewById(R.id.contactEmailEditText)).setText("ravi@example.com");
        ((EditText) passengers.findViewById(R.id.contactMobileEditText)).setText("9876543210");
        GridView grid = passengers.findViewById(R.id.paymentGridView);
        // The payment grid fills only once the pay types arrive, so its adapter is awaited before
        // the first option is tapped.
        StandIn.await(() -> grid.getAdapter() != null);
        StandIn.screenshot(passengers, "target/booking-passengers.png");
        grid.performItemClick(null, 0, 0);

        Intent toPayment = StandIn.nextStartedActivity(passengers);
        ABFinalPaymentActivity payment = Robolectric.buildActivity(ABFinalPaymentActivity.class, toPayment).setup().get();
        ViewGroup wallets = payment.findViewById(R.id.walletmainLayout);
        StandIn.await(() -> wallets.getChildCount() > 0);
        // Opening the journey details from the payment screen checks that the seats and the
        // dropping point have been carried that far.
        payment.findViewById(R.id.detailMainLayout).performClick();
        ABJourneyDetailsActivity details = Robolectric.buildActivity(ABJourneyDetailsActivity.class,
                StandIn.nextStartedActivity(payment)).setup().get();
        assertEquals(picked, ((TextView) details.findViewById(R.id.journeyseatsTextview)).getText().toString());
        assertEquals("Dadar", ((TextView) details.findViewById(R.id.journeydroppingTextview)).getText().toString());

        payment.findViewById(R.id.creditLayout).performClick();
        // A 16-digit number starting with 4, with an expiry year two ahead of today, so the card
        // can never already be expired.
        String[] card = {"4111111111111111", "05", String.valueOf(LocalDate.now().getYear() + 2), "123", "Ravi Rao"};
        int[] cardFields = {R.id.creditcardnoEditText, R.id.creditexpirymonthEditText, R.id.creditexpiryyearEditText,
                R.id.creditcvvEditText, R.id.creditcardnameEditText};
        for (int i = 0; i < card.length; i++)
            ((EditText) payment.findViewById(cardFields[i])).setText(card[i]);
        StandIn.await(() -> true);
        StandIn.screenshot(payment, "target/booking-payment.png");
        payment.findViewById(R.id.creditpaynowButton).performClick();
        ABPaymentActivity_new paid = Robolectric.buildActivity(ABPaymentActivity_new.class,
                StandIn.nextStartedActivity(payment)).setup().get();

        // Seats, fares, taxes, types and template ids in step; last names keep their spaces.
        ABPaymentRequest sent = payment.paymentRequest;
        assertEquals(picked, sent.getSelectedSeats());
        // Four fields are joined by "|" and checked at once. For seats "5,6" the template ids must
        // read "seater36-5,seater36-6": one entry per seat, in the same order as the fares, taxes
        // and types.
        assertEquals("504,504|24,24|ST,ST|seater36-" + picked.replace(",", ",seater36-"), sent.getSelectedSeatFares()
                + "|" + sent.getService_taxes() + "|" + sent.getSelectedSeatType() + "|" + sent.getSeatTemplateIds());
        assertEquals("K Rao", sent.getPassengers().get(0).getLastname());

        ABConfirmationFragment_new confirmation = Robolectric.buildActivity(ABConfirmationFragment_new.class,
                StandIn.nextStartedActivity(paid)).setup().get();
        TextView pnr = confirmation.findViewById(R.id.ticketIdTextView);
        StandIn.await(() -> pnr.getText().length() > 0);
        StandIn.screenshot(confirmation, "target/booking-confirmation.png");
        assertEquals(picked, ((TextView) confirmation.findViewById(R.id.seatselectionTextView)).getText().toString());
        // The trip is saved as upcoming under the PNR just shown, and both passengers are stored
        // against that ticket number.
        List<ABTrip> trips = ABTrip.find(ABTrip.class, "type = ? ", "upcoming");
        assertEquals(pnr.getText().toString(), trips.get(0).getTicketNo());
        assertEquals(2, TripPassengers.find(TripPassengers.class, "ticket = ?", trips.get(0).getTicketNo()).size());
        // The first Analytics log line carries the total as a double, followed by its currency.
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.contains(") 1008.0 INR"));

        // The same seats once more, by net banking with a bank from the chooser: refused.
        payment = Robolectric.buildActivity(ABFinalPaymentActivity.class, toPayment).setup().get();
        ViewGroup secondWallets = payment.findViewById(R.id.walletmainLayout);
        StandIn.await(() -> secondWallets.getChildCount() > 0);
        payment.findViewById(R.id.netbankingLayout).performClick();
        payment.findViewById(R.id.selectnetbankingdLayout).performClick();
        ABRightNavigationActivity banks = Robolectric.buildActivity(ABRightNavigationActivity.class,
                StandIn.nextStartedActivity(payment)).setup().get();
        ((ListView) banks.findViewById(R.id.citylist_view)).performItemClick(null, 7, 0);
        // Activities built on their own are not linked, so the chooser's result code and intent
        // are handed to onActivityResult by hand, under request code 1009.
        payment.onActivityResult(1009, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        payment.findViewById(R.id.netbankingpaynowButton).performClick();
        // The refusal comes back from the server after the pay tap, so the dialog is awaited.
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("NB_PNB", payment.paymentRequest.getCardtype());
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(refused).getMessage().toString().contains("already booked"));
        // Dismissing the refusal with the negative button sends the user back to the bus search.
        refused.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(ABSearchBusActivity.class.getName(),
                StandIn.nextStartedActivity(payment).getComponent().getClassName());
    }

    @Test
    public void atNoonPassedBoardingPointsAreLeftOutAndAClearedSearchListsAllAgain() throws Exception {
        // The default zone is JVM-wide, so it is saved here and restored in finally to keep it
        // from leaking into later tests.
        TimeZone zone = TimeZone.getDefault();
        // A zone in which the clock reads between 12:00 and 12:59 now.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - OffsetDateTime.now(ZoneOffset.UTC).getHour())));
        try {
            ABServiceDetails service = new ABServiceDetails();
            service.setJourneyDate(LocalDate.now().toString());
            // At noon the 06:00 AM Swargate point has passed, so only the two late-evening points
            // are listed.
            service.setBoardingInfoList(new ArrayList<>(List.of(point("Swargate", "06:00 AM"),
                    point("Shivajinagar", "11:30 PM"), point("Wakad", "11:00 PM"))));
            service.setDroppingInfoList(new ArrayList<>(List.of(point("Dadar", "03:30 AM"))));
            Bundle searchInfo = new Bundle();
            searchInfo.putString("TAG", "ABLayoutBusActivity");
            // TAG names the seat layout screen as the caller and an empty ABSearchData is passed
            // in. The pick is read back from points.searchData.
            searchInfo.putSerializable("Search", new ABSearchData());
            searchInfo.putSerializable("Service", service);
            ABRightNavigationActivity points = Robolectric.buildActivity(ABRightNavigationActivity.class,
                    new Intent().putExtra("searchInfo", searchInfo)).setup().get();
            ListView list = points.findViewById(R.id.citylist_view);
            assertEquals(2, list.getAdapter().getCount());
            SearchView search = (SearchView) ((Toolbar) points.findViewById(R.id.toolbar)).getMenu()
                    .findItem(R.id.action_search).getActionView();
            // "shiv" finds Shivajinagar, so matching ignores case. Clearing the query brings back
            // both remaining points, and the passed one stays hidden.
            search.setQuery("shiv", false);
            assertEquals(1, list.getAdapter().getCount());
            search.setQuery("", false);
            assertEquals(2, list.getAdapter().getCount());
            // After clearing, position 0 holds Wakad even though the service lists Shivajinagar
            // before it, so the list does not keep the service's order.
            list.performItemClick(null, 0, 0);
            assertEquals("Wakad", points.searchData.getBoardingname());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private static ABBoardingOrDroppingInfo point(String name, String time) {
        ABBoardingOrDroppingInfo point = new ABBoardingOrDroppingInfo();
        point.setPlaceName(name);
        point.setPlaceTime(time);
        return point;
    }

    /**
     * Goes depth-first over the views and takes every enabled TextView as a free seat, in layout
     * order, so disabled seat views are skipped.
     */
    private static void freeSeats(View root, List<TextView> into) {
        if (root instanceof TextView && root.isEnabled())
            into.add((TextView) root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                freeSeats(((ViewGroup) root).getChildAt(i), into);
    }
}
