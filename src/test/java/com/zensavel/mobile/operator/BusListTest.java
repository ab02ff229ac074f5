/*
 * Drives the bus-list activity under Robolectric and checks what a search shows, how sorts,
 * filters and day changes reorder or refetch the services, and when a tapped service opens the
 * seat screen or is refused. Every test starts from open(), which builds the activity from the
 * same nested search bundle the search form sends and then polls until a reply is stored or the
 * filter button is hidden. tap() and pick() press controls, then run the main looper and draw one
 * frame so drawer moves finish. shown() reads the adapter's service numbers in display order,
 * shows() collects the window's texts, and the assertions compare against these two.
 */
package com.zensavel.mobile.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.app.mayuriTravels.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.zensavel.mobile.operator.datamodel.ABSearchData;
import com.zensavel.mobile.operator.datamodel.ABSearchFilter;
import com.zensavel.mobile.operator.datamodel.ABServiceDetails;
import com.zensavel.mobile.operator.datamodel.ABServiceListResponse;
import com.zensavel.mobile.operator.utils.AppHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** The bus list: a search lists the route's services; they sort, filter, move by day and open the seat screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BusListTest {

    /**
     * JUnit applies this rule around each test method of the class.
     */
    @Rule
    public final TestRule sameDay = StandIn.sameDay();

    /**
     * Calendar.getInstance uses the default time zone, so the noon test's zone change also moves
     * this date. Calendar.add rolls across month and year ends: one day ahead of the 31st gives
     * the 1st of the next month, and -1 gives yesterday.
     */
    private static String day(int daysAhead) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysAhead);
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    /** Opens the list as the search form does (Pune to Mumbai, some days from today) and waits for its reply. */
    private static ABSearchBusActivity open(int daysAhead) throws InterruptedException {
        // Started before setup(), because the await below expects the activity's search to be
        // answered once onCreate has run.
        StandIn.start();
        ABSearchData data = new ABSearchData();
        data.setSourceid("1");
        data.setSourcename("Pune");
        data.setDestinationid("2");
        data.setDestinationname("Mumbai");
        data.setJdate(day(daysAhead));
        // The search goes under "Search" in a bundle carried as the "searchInfo" extra, the same
        // two-level shape the seat screen hands back at 132, so either source can open the list.
        Bundle arguments = new Bundle();
        arguments.putSerializable("Search", data);
        ABSearchBusActivity list = Robolectric.buildActivity(ABSearchBusActivity.class,
                new Intent().putExtra("searchInfo", arguments)).setup().get();
        // Two ways out: a stored reply, or a hidden filter button, which the offline cases at 248
        // and 289 show is the result with no network; with only the first condition those cases
        // would never pass.
        StandIn.await(() -> list.serviceListResponse != null || list.filterFab.getVisibility() == View.GONE);
        return list;
    }

    /**
     * Joins the service numbers of the adapter's current list with single spaces, so a whole order
     * compares as one string such as "MT101 MT102 MT104 MT103"; an empty list gives "".
     */
    private static String shown(ABSearchBusActivity list) {
        StringBuilder numbers = new StringBuilder();
        for (ABServiceDetails service : list.busAdapter.getServiceList()) {
            numbers.append(' ').append(service.getServiceNumber());
        }
        return numbers.toString().trim();
    }

    /**
     * containsAll uses equals, so each expected text must be the whole text of one view; a text
     * spread over two views, or with extra words, does not match.
     */
    private static boolean shows(ABSearchBusActivity list, String... texts) {
        List<String> shown = new ArrayList<>();
        StandIn.texts(list.getWindow().getDecorView(), shown);
        return shown.containsAll(Arrays.asList(texts));
    }

    /** Taps, then lets a frame be drawn: frames are what move the filter drawer on a device. */
    private static void tap(ABSearchBusActivity list, int id) {
        // idleFor runs posted and delayed work up to one second, the draw into a 1x1 bitmap makes
        // the view tree run a frame, and the last idle runs what that frame posted.
        list.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ticks a point in the boarding or dropping point picker, then Done. */
    private static void pick(ABSearchBusActivity list, int pointsLayout, String name) {
        // Only the ListView's laid-out children are scanned, so the point must sit in a visible
        // row; names are compared exactly, and every matching box is ticked.
        tap(list, pointsLayout);
        ListView points = list.findViewById(R.id.citylist_view);
        for (int i = 0; i < points.getChildCount(); i++) {
            CheckBox box = points.getChildAt(i).findViewById(R.id.filterCheckBox);
            if (box.getText().toString().equals(name)) {
                box.performClick();
            }
        }
        tap(list, R.id.doneButton);
    }

    /**
     * row is a child index of the ListView, which is the adapter position only while the list is
     * scrolled to its top, as it is after open().
     */
    private static void tapService(ABSearchBusActivity list, int row) {
        ((ListView) list.findViewById(R.id.busListView)).getChildAt(row).findViewById(R.id.mainLayout).performClick();
    }

    @Test
    public void aSearchListsTheServicesAndATapOpensTheSeatScreenWithThem() throws Exception {
        ABSearchBusActivity list = open(1);
        String opened = list.searchData.getJdate();
        StandIn.screenshot(list, "target/buslist.png");
        assertTrue(shows(list, "Pune To Mumbai", "4 Services Found",
                "06:00 AM", "09:30 AM", "₹504", "Volvo Ac Seater (2+2)", "36 seats", "MT101", "4hrs"));
        // Row 0 in the default order is MT101, whose service key is S101.
        tapService(list, 0);
        Intent seats = shadowOf(list).getNextStartedActivity();
        assertEquals(ABLayoutBusActivity.class.getName(), seats.getComponent().getClassName());
        Bundle handedOn = seats.getBundleExtra("searchInfo");
        assertEquals("S101", ((ABServiceDetails) handedOn.getSerializable("Service")).getServiceKey());
        assertEquals(4, ((ABServiceListResponse) handedOn.getSerializable("ServiceList")).getServiceDetailsList().size());

        // A payment error sends the carried bundle back: the list shows again, and the next day asks again.
        ABSearchBusActivity back = Robolectric.buildActivity(ABSearchBusActivity.class,
                new Intent().putExtra("searchInfo", handedOn)).setup().get();
        assertEquals("MT101 MT102 MT104 MT103", shown(back));
        assertTrue(shows(back, "Pune To Mumbai"));
        // Cleared so that the await at 143 passes only once the next-day request has stored a new
        // reply.
        back.serviceListResponse = null;
        tap(back, R.id.nextButton);
        StandIn.await(() -> back.serviceListResponse != null);
        // LocalDate.plusDays rolls the month, so an opened day of the 31st expects the 1st of the
        // following month.
        assertEquals(java.time.LocalDate.parse(opened).plusDays(1).toString(), back.searchData.getJdate());
        assertEquals(4, back.allServices.size());
    }

    @Test
    public void eachSortTogglesAscendingAndDescending() throws Exception {
        ABSearchBusActivity list = open(1);
        // Pairs of strings per button: i / 2 maps i = 0 and 1 to time, 2 and 3 to seats, 4 and 5
        // to price, so each button is tapped twice and the second string is the result of its
        // second tap.
        String[] expected = {"MT101 MT102 MT104 MT103", "MT103 MT104 MT102 MT101", "MT103 MT104 MT102 MT101",
                "MT104 MT102 MT101 MT103", "MT102 MT104 MT101 MT103", "MT103 MT101 MT104 MT102"};
        int[] buttons = {R.id.timeLayout, R.id.seatLayout, R.id.priceLayout};
        for (int i = 0; i < expected.length; i++) {
            tap(list, buttons[i / 2]);
            assertEquals(expected[i], shown(list));
        }
        StandIn.screenshot(list, "target/buslist-sorted.png");
    }

    @Test
    public void filtersApplyTogetherAndReset() throws Exception {
        ABSearchBusActivity list = open(1);
        tap(list, R.id.filterfab);
        // Sleeper and Wakad together leave only MT103, so the filters are combined rather than
        // either one sufficing.
        tap(list, R.id.sleeperLayout);
        pick(list, R.id.boardingpointLayout, "Wakad");
        tap(list, R.id.applyButton);
        assertEquals("MT103", shown(list));
        assertTrue(shows(list, "1 Services Found"));
        StandIn.screenshot(list, "target/buslist-filtered.png");

        tap(list, R.id.filterfab);
        // Reset must both restore the four services and delete every stored ABSearchFilter record.
        tap(list, R.id.resetButton);
        assertEquals(4, list.busAdapter.getServiceList().size());
        assertTrue(ABSearchFilter.listAll(ABSearchFilter.class).isEmpty());

        // Borivali drops only MT103, Shivajinagar boards MT101, MT102, MT104: none is left, AC or not.
        tap(list, R.id.filterfab);
        pick(list, R.id.dropingpointLayout, "Borivali");
        pick(list, R.id.boardingpointLayout, "Shivajinagar");
        tap(list, R.id.acLayout);
        tap(list, R.id.applyButton);
        // The check is for the no-records text, not a count, since no service matches.
        assertTrue(shows(list, list.getString(R.string.search_records_found)));
    }

    @Test
    public void theDayMovesFromTodayOnAndTheCalendarAsksAgain() throws Exception {
        // Opening today makes today the earliest allowed day, so the previous-day button at 190
        // must leave the date as it is.
        ABSearchBusActivity list = open(0);
        String opened = list.searchData.getJdate();
        tap(list, R.id.prevButton);
        assertEquals(opened, list.searchData.getJdate());
        assertTrue(shows(list, "Invalid Date"));

        // When today is the 1st, the day before (in the month before) is refused too.
        Calendar first = Calendar.getInstance();
        // Adding a month and then setting day 1 yields the 1st of next month, whatever today's day
        // is.
        first.add(Calendar.MONTH, 1);
        first.set(Calendar.DATE, 1);
        String firstDay = new SimpleDateFormat("yyyy-MM-dd").format(first.getTime());
        list.searchData.setJdate(firstDay);
        // The activity's year, month and day fields are set to match the date: substring(0, 4) is
        // yyyy and substring(5, 7) is MM of the yyyy-MM-dd string.
        list.currentYear = firstDay.substring(0, 4);
        list.currentMonth = firstDay.substring(5, 7);
        list.currentDay = "01";
        tap(list, R.id.prevButton);
        assertEquals(firstDay, list.searchData.getJdate());
        list.serviceListResponse = null;
        tap(list, R.id.nextButton);
        StandIn.await(() -> list.serviceListResponse != null);
        // substring(0, 8) keeps "yyyy-MM-", so the 1st moves on to the 2nd of the same month.
        assertEquals(firstDay.substring(0, 8) + "02", list.searchData.getJdate());

        // A date from the calendar asks again, without the filters chosen before.
        tap(list, R.id.filterfab);
        tap(list, R.id.acLayout);
        tap(list, R.id.dateTextView);
        // The date text starts the calendar for a result, and that very intent is used to build
        // the calendar and later to deliver its result.
        Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
        ABCalenderActivity calendar = Robolectric.buildActivity(ABCalenderActivity.class, pick).setup().get();
        Calendar fifth = Calendar.getInstance();
        fifth.add(Calendar.DATE, 5);
        // Called directly with a date five days ahead, as a tap on that day would; the calendar
        // sets its result code and data.
        calendar.onDateSelected((MaterialCalendarView) calendar.findViewById(R.id.calendarView), CalendarDay.from(fifth), true);
        list.serviceListResponse = null;
        // receiveResult hands the calendar's result to the list as if the calendar had finished.
        shadowOf(list).receiveResult(pick, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        StandIn.await(() -> list.serviceListResponse != null);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(fifth.getTime()), list.searchData.getJdate());
        assertEquals(4, list.allServices.size());
        assertTrue(ABSearchFilter.listAll(ABSearchFilter.class).isEmpty());
    }

    @Test
    public void noServiceNoNetworkAndPassedBoardingPointsAreShown() throws Exception {
        // A day in the past must show the no-services title rather than any list.
        ABSearchBusActivity yesterday = open(-1);
        assertTrue(shows(yesterday, yesterday.getString(R.string.no_services_found_title)));

        // Two days of cut-off: even tomorrow's last bus (22:30) is past it, whatever the hour.
        AppHelper.getInstance(yesterday).setAllowBooking("2880");
        ABSearchBusActivity today;
        // The finally puts back "15" even if open() or the tap throws, since the value is stored
        // through AppHelper and later opens read it.
        try {
            today = open(1);
            // Row 3 in the default order MT101 MT102 MT104 MT103 is MT103, the last one listed.
            tapService(today, 3);
        } finally {
            AppHelper.getInstance(yesterday).setAllowBooking("15");
        }
        assertEquals(today.getString(R.string.crossed_boarding_point),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Being refused means both the alert and no seat screen started.
        assertNull(shadowOf(today).getNextStartedActivity());

        // With no active network the next open must show the no-internet text and hide the filter
        // button.
        shadowOf((ConnectivityManager) today.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ABSearchBusActivity offline = open(1);
        assertTrue(shows(offline, offline.getString(R.string.no_internet_connection)));
        assertEquals(View.GONE, offline.filterFab.getVisibility());
    }

    @Test
    public void sortsKeepTheFilteredServices() throws Exception {
        // Shivajinagar keeps MT101, MT102 and MT104; the sorts that follow must reorder only these
        // three, and the count text must stay at 3.
        ABSearchBusActivity list = open(1);
        tap(list, R.id.filterfab);
        pick(list, R.id.boardingpointLayout, "Shivajinagar");
        tap(list, R.id.applyButton);
        tap(list, R.id.priceLayout);
        assertEquals("MT102 MT104 MT101", shown(list));
        tap(list, R.id.timeLayout);
        assertEquals("MT101 MT102 MT104", shown(list));
        assertTrue(shows(list, "3 Services Found"));
    }

    @Test
    public void faresWithPaiseShowAndSortByTheirValue() throws Exception {
        ABSearchBusActivity first = open(1);
        // The fares are set on the first activity's reply objects and then carried, with the
        // search, to a new activity, which shows them from the bundle without asking again.
        String[] fares = {"99.50", "100", "450.50", "46"}; // MT101 MT102 MT104 MT103
        for (int i = 0; i < fares.length; i++) {
            first.serviceListResponse.getServiceDetailsList().get(i).setFare(fares[i]);
        }
        Bundle handedOn = new Bundle();
        handedOn.putSerializable("Search", first.searchData);
        handedOn.putSerializable("ServiceList", first.serviceListResponse);
        ABSearchBusActivity list = Robolectric.buildActivity(ABSearchBusActivity.class,
                new Intent().putExtra("searchInfo", handedOn)).setup().get();
        assertTrue(shows(list, "₹99.50", "₹450.50", "₹100"));
        tap(list, R.id.priceLayout);
        // Ascending by value gives 46, 99.50, 100, 450.50, so MT103 MT101 MT102 MT104; comparing
        // the fares as strings would give "100", "450.50", "46", "99.50" instead.
        assertEquals("MT103 MT101 MT102 MT104", shown(list));
    }

    @Test
    public void theFilterDrawerOpenedWithoutAReplyShowsNoBusType() throws Exception {
        // With no network no reply is ever stored, so the drawer is opened with nothing to list
        // bus types from.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        ABSearchBusActivity offline = open(1);
        // Opened directly on the drawer layout rather than through the filter button, which is
        // hidden offline.
        offline.drawerLayout.openDrawer(Gravity.RIGHT); // as a swipe from the edge does
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        offline.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        assertEquals(View.GONE, offline.acLayout.getVisibility());
    }

    @Test
    public void atNoonTheMorningBusesBoardingPointsArePassed() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A zone in which the clock reads between 12:00 and 12:59 now.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - OffsetDateTime.now(ZoneOffset.UTC).getHour())));
        try {
            ABSearchBusActivity today = open(0);
            tapService(today, 0); // MT101 boards from 06:00
            assertNull(shadowOf(today).getNextStartedActivity());
            assertEquals(today.getString(R.string.crossed_boarding_point),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            // The default zone is shared by the whole JVM, so it is restored even when an
            // assertion fails.
            TimeZone.setDefault(zone);
        }
    }
}
