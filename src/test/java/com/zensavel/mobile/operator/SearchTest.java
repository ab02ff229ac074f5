/*
 * Drives the home screen's search form through the same steps a user takes: picking cities,
 * picking a date, swapping them, the checks, and the search. It also covers the home offer popup
 * and the deletion of expired offers. openHome starts StandIn and builds ABMainActivity, either
 * plainly or with the intent the splash started once stations have loaded. open taps a view,
 * checks which screen it starts, stops home and builds that screen; back restarts home, hands it
 * the screen's result and resumes it; pick combines the two for the city picker. NATIVE graphics
 * mode lets the form be drawn to a PNG.
 */
package com.zensavel.mobile.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.mayuriTravels.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.zensavel.mobile.operator.datamodel.ABNotification;
import com.zensavel.mobile.operator.datamodel.ABSearchData;
import com.zensavel.mobile.operator.utils.AppHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The search form of the home screen (cities, date, swap, checks, search) and the home offer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchTest {

    @Rule
    public final TestRule sameDay = StandIn.sameDay();

    /**
     * home drives the lifecycle of the home activity; main is that activity, used to find views
     * and started intents.
     */
    private ActivityController<ABMainActivity> home;
    private ABMainActivity main;

    /** Home as the splash opens it, or plainly. */
    private void openHome(boolean fromSplash) throws Exception {
        StandIn.start();
        Intent intent = new Intent();
        if (fromSplash) {
            // The intent the splash starts is reused, so home gets whatever the splash passes on.
            intent = StandIn.nextStartedActivity(Robolectric.buildActivity(ABSplashActivity.class).setup().get());
            // Home is built only after the app's station list has loaded.
            StandIn.await(() -> ABOperatorMobileApp.getSingleton().stations != null);
        }
        home = Robolectric.buildActivity(ABMainActivity.class, intent).setup();
        main = home.get();
    }

    /** Taps a view of home and opens the screen it starts; home goes to the back. */
    private <T extends Activity> T open(Class<T> screen, int id) throws Exception {
        main.findViewById(id).performClick();
        Intent next = StandIn.nextStartedActivity(main);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Home is paused and stopped before the new screen is built, the order in which one
        // activity covers another.
        home.pause().stop();
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Home comes to the front and gets the screen's result. */
    private void back(Activity screen) {
        // Restart, then the result, then resume, so onActivityResult runs before onResume as it
        // does on a device.
        home.restart();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        home.resume();
    }

    /** In the city picker: types the queries in turn, then taps a row of the list shown. */
    private void pick(int id, int group, int row, String... queries) throws Exception {
        ABRightNavigationActivity picker = open(ABRightNavigationActivity.class, id);
        // The picker reads the same station list, so the test waits for it again.
        StandIn.await(() -> ABOperatorMobileApp.getSingleton().stations != null);
        // Each query replaces the one before it, and submit false only filters. For example, "na"
        // followed by "" ends with the full list.
        for (String query : queries) {
            ((SearchView) ((Toolbar) picker.findViewById(R.id.toolbar)).getMenu()
                    .findItem(R.id.action_search).getActionView()).setQuery(query, false);
        }
        ExpandableListView groups = picker.findViewById(R.id.expandablecitylist_view);
        // The picker shows either the grouped list or the flat one. For the grouped list, the
        // group and child are packed, then turned into the flat position performItemClick takes;
        // that position counts group headers.
        if (groups.isShown()) {
            groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, row)), 0);
        } else {
            ((ListView) picker.findViewById(R.id.citylist_view)).performItemClick(null, row, 0);
        }
        back(picker);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void searchFromTheHomeScreen() throws Exception {
        openHome(true);
        // Opening from the splash shows the offer popup.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        ImageView offer = main.findViewById(R.id.homeOfferImageView);
        StandIn.await(() -> { // Picasso's dispatcher hands on loaded images after a delay
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // Polls until the image loader has set its own drawable type on the offer view.
            return offer.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
        // The offer's ABNotification is stored on the image view as its tag.
        assertEquals("Night sleeper buses to Mumbai", ((ABNotification) offer.getTag()).getSubTitle());
        assertEquals("PicassoDrawable", offer.getDrawable().getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // its fade-in
        // The popup is closed before the form is used.
        popup.findViewById(R.id.closebtn_popoffer).performClick();

        pick(R.id.sourceLayout, 0, 0);
        pick(R.id.destinationLayout, 0, 0, "mu");
        ABCalenderActivity calendar = open(ABCalenderActivity.class, R.id.dateLayout);
        Calendar day = Calendar.getInstance();
        // Days are open from today through today plus 30.
        assertEquals(CalendarDay.from(day), calendar.calendarView.getMinimumDate());
        day.add(Calendar.DAY_OF_MONTH, 30);
        assertEquals(CalendarDay.from(day), calendar.calendarView.getMaximumDate());
        // Subtracting 27 from today plus 30 leaves today plus 3, which lies inside the range.
        day.add(Calendar.DAY_OF_MONTH, -27);
        dayView(calendar.calendarView, CalendarDay.from(day)).performClick();
        back(calendar);
        // Joins the day, weekday and month views with spaces and compares them against the chosen
        // day formatted as two-digit day, full weekday, short month and year.
        assertEquals(String.format(Locale.US, "%1$td %1$tA, %1$tb'%1$tY", day),
                text(R.id.dateTextView) + " " + text(R.id.dayTextView) + " " + text(R.id.monthTextView));
        StandIn.screenshot(main, "target/search-form.png");

        main.findViewById(R.id.searchButton).performClick();
        Intent search = StandIn.nextStartedActivity(main);
        assertEquals(ABSearchBusActivity.class.getName(), search.getComponent().getClassName());
        ABSearchData sent = (ABSearchData) search.getBundleExtra("searchInfo").getSerializable("Search");
        // The ids and names come from row 0 of each picker; the second picker narrowed its list
        // with "mu".
        assertEquals("1 Pune 2 Mumbai " + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()),
                sent.getSourceid() + " " + sent.getSourcename() + " " + sent.getDestinationid() + " "
                        + sent.getDestinationname() + " " + sent.getJdate());
        // The search is also saved as an ABSearchData row.
        assertEquals("Mumbai", ABSearchData.listAll(ABSearchData.class).get(0).getDestinationname());

        // A full stop and restart of home, so the picker opened next reads the saved searches.
        home.pause().stop().restart().resume();
        ExpandableListView groups = open(ABRightNavigationActivity.class, R.id.sourceLayout)
                .findViewById(R.id.expandablecitylist_view);
        assertEquals("Recently Searched Mumbai", groups.getExpandableListAdapter().getGroup(0) + " "
                + groups.getExpandableListAdapter().getChild(0, 1));
    }

    @Test
    public void theFormChecksItsInputsAndSwaps() throws Exception {
        openHome(false);
        // An empty form shows the source message in errorTextView.
        main.findViewById(R.id.searchButton).performClick();
        assertEquals(main.getString(R.string.source_validation), text(R.id.errorTextView));
        pick(R.id.sourceLayout, 0, 2, "n");
        assertEquals("Nagpur", text(R.id.sourceTextView));
        main.findViewById(R.id.searchButton).performClick();
        assertEquals(main.getString(R.string.destination_validation), text(R.id.errorTextView));
        pick(R.id.destinationLayout, 0, 2);
        main.findViewById(R.id.searchButton).performClick();
        assertEquals(main.getString(R.string.samesourceanddestination_validation), text(R.id.errorTextView));
        assertTrue(main.findViewById(R.id.errorTextView).isShown());
        // No screen is started while a check fails.
        assertNull(shadowOf(main).getNextStartedActivity());

        // The query is cleared before the tap, so row 4 is counted in the full list.
        pick(R.id.destinationLayout, 0, 4, "na", "");
        assertEquals("Nashik", text(R.id.destinationTextView));
        // Tapping twowayLayout swaps the two city names.
        main.findViewById(R.id.twowayLayout).performClick();
        assertEquals("Nashik Nagpur", text(R.id.sourceTextView) + " " + text(R.id.destinationTextView));
    }

    @Test
    public void aSwapKeepsNamesAndIdsTogetherAndAnEarlierDayIsRefused() throws Exception {
        openHome(false);
        pick(R.id.sourceLayout, 0, 0);
        pick(R.id.destinationLayout, 0, 1);
        // After the swap the source holds row 1 and the destination row 0; picking row 2 as the
        // source then leaves the destination on the original source, id 1.
        main.findViewById(R.id.twowayImageView).performClick();
        pick(R.id.sourceLayout, 0, 2);
        main.findViewById(R.id.searchButton).performClick();
        ABSearchData sent = (ABSearchData) StandIn.nextStartedActivity(main).getBundleExtra("searchInfo").getSerializable("Search");
        assertEquals("3 Nagpur 1 Pune", sent.getSourceid() + " " + sent.getSourcename() + " "
                + sent.getDestinationid() + " " + sent.getDestinationname());

        // The stored journey date re-checked (result 1003): yesterday is not taken.
        Calendar day = Calendar.getInstance();
        // Today's day text, captured before the stored date is changed.
        String today = text(R.id.dateTextView);
        day.add(Calendar.DAY_OF_MONTH, -1);
        // The stored journey date is set to yesterday and onActivityResult is called with 1003
        // directly; the day text must stay on today.
        AppHelper.getInstance(main).setJDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()));
        main.onActivityResult(1003, 1003, null);
        assertEquals(today, text(R.id.dateTextView));
    }

    @Test
    public void expiredOffersAreDeletedAndNoPopupUntold() throws Exception {
        offer("1", -1, "Yesterday's");
        offer("2", 0, "Today's last day");
        offer("3", 0, "");
        // Offers are saved before home opens: one expired yesterday, one ending today, and one
        // ending today with an empty subtitle.
        openHome(false);
        List<ABNotification> left = ABNotification.listAll(ABNotification.class);
        // Only the offer ending today with a subtitle remains.
        assertEquals(1, left.size());
        assertEquals("Today's last day", left.get(0).getSubTitle());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Saves an ABNotification of type "1" whose expiry date is today shifted by the given number
     * of days, in yyyy-MM-dd form.
     */
    private static void offer(String id, int expiresInDays, String subTitle) {
        ABNotification offer = new ABNotification();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, expiresInDays);
        offer.setNotificationId(id);
        offer.setNotificationType("1");
        offer.setSubTitle(subTitle);
        offer.setExpDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()));
        offer.save();
    }

    /** The enabled day of the calendar for that date. */
    private static View dayView(View root, CalendarDay date) throws Exception {
        // A depth-first search. Day views are recognised by their simple class name and only
        // enabled ones count; getDate is read through reflection.
        if (root.getClass().getSimpleName().equals("DayView") && root.isEnabled()) {
            java.lang.reflect.Method getDate = root.getClass().getMethod("getDate");
            getDate.setAccessible(true);
            return date.equals(getDate.invoke(root)) ? root : null;
        }
        // The instanceof test means a leaf view runs no passes of the loop.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = dayView(((ViewGroup) root).getChildAt(i), date);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
