/*
 * Runs the splash screen under Robolectric against the StandIn server and checks what a start
 * leaves behind: the home intent, the stored future booking value, the eight stations on the app
 * singleton and the saved notifications. One case stops the server first. Another checks that
 * leaving the splash opens nothing and that a rotated splash opens home exactly once.
 */
package com.zensavel.mobile.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.app.mayuriTravels.R;
import com.zensavel.mobile.operator.datamodel.ABNotification;
import com.zensavel.mobile.operator.utils.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * App start: the splash fetches the flags, stores the booking limits and the offers, loads the
 * stations and opens the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theSplashStoresTheFlagsLoadsStationsAndOpensHome() throws Exception {
        StandIn.start();
        // The singleton can keep stations from an earlier test, so clearing them here makes the
        // wait below pass only once this start has loaded them.
        ABOperatorMobileApp.getSingleton().stations = null;
        ABSplashActivity splash = Robolectric.buildActivity(ABSplashActivity.class).setup().get();
        Intent home = StandIn.nextStartedActivity(splash);
        StandIn.await(() -> ABOperatorMobileApp.getSingleton().stations != null);

        assertEquals(ABMainActivity.class.getName(), home.getComponent().getClassName());
        // "30" comes from the flags reply and is read back from AppHelper's store, which proves
        // the flags were saved and not only fetched.
        assertEquals("30", AppHelper.getInstance(splash).getFutureBooking());
        assertEquals(8, ABOperatorMobileApp.getSingleton().stations.size());
        assertFalse(ABNotification.listAll(ABNotification.class).isEmpty());
        ABMainActivity main = Robolectric.buildActivity(ABMainActivity.class, home).setup().get();
        assertNotNull(main.findViewById(R.id.searchButton));
    }

    @Test
    public void withTheServerDownHomeStillOpensWithTheStations() throws Exception {
        StandIn.start();
        // Started and then stopped, so the splash finds no server. The eight stations still
        // arrive, and they come from the bundled list.
        StandIn.stop();
        try {
            ABOperatorMobileApp.getSingleton().stations = null;
            ABSplashActivity splash = Robolectric.buildActivity(ABSplashActivity.class).setup().get();
            Intent home = StandIn.nextStartedActivity(splash);
            StandIn.await(() -> ABOperatorMobileApp.getSingleton().stations != null);

            assertEquals(ABMainActivity.class.getName(), home.getComponent().getClassName());
            assertEquals(8, ABOperatorMobileApp.getSingleton().stations.size());
            assertTrue(ABNotification.listAll(ABNotification.class).isEmpty());
        } finally {
            // Restarting in finally leaves the server running for later tests even when an
            // assertion fails.
            StandIn.start();
        }
    }

    @Test
    public void backDuringTheSplashOpensNothingAndARotatedSplashOpensHomeOnce() throws Exception {
        StandIn.start();
        ActivityController<ABSplashActivity> left = Robolectric.buildActivity(ABSplashActivity.class).setup();
        // Back is pressed and the splash is destroyed before its delay ends, so its pending start
        // of home must be dropped and no intent is recorded.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        waitPastTheSplashDelay();
        assertNull(shadowOf(left.get()).getNextStartedActivity());

        ActivityController<ABSplashActivity> rotated = Robolectric.buildActivity(ABSplashActivity.class).setup();
        // recreate() acts like a rotation. The old and new instances must not both start home, so
        // exactly one intent is recorded and the queue is empty after it.
        rotated.recreate();
        waitPastTheSplashDelay();
        assertEquals(ABMainActivity.class.getName(), shadowOf(rotated.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(rotated.get()).getNextStartedActivity());
    }

    /** The flags' reply and the splash's 3 s delay, and some more. */
    private static void waitPastTheSplashDelay() throws InterruptedException {
        // 100 rounds of 50 ms make about 5 s of real sleep. Each round's idle() runs whatever the
        // reply or the delay has posted to the main looper.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
