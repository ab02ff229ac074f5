package com.zensavel.mobile.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.app.mayuriTravels.R;
import com.zensavel.mobile.operator.datamodel.ABNotification;
import com.zensavel.mobile.operator.utils.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * App start: the splash fetches the flags, stores the booking limits and the offers, loads the
 * stations and opens the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Test
    public void theSplashStoresTheFlagsLoadsStationsAndOpensHome() throws Exception {
        StandIn.start();
        ABOperatorMobileApp.getSingleton().stations = null;
        ABSplashActivity splash = Robolectric.buildActivity(ABSplashActivity.class).setup().get();
        Intent home = StandIn.nextStartedActivity(splash);
        StandIn.await(() -> ABOperatorMobileApp.getSingleton().stations != null);

        assertEquals(ABMainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("30", AppHelper.getInstance(splash).getFutureBooking());
        assertEquals(8, ABOperatorMobileApp.getSingleton().stations.size());
        assertFalse(ABNotification.listAll(ABNotification.class).isEmpty());
        ABMainActivity main = Robolectric.buildActivity(ABMainActivity.class, home).setup().get();
        assertNotNull(main.findViewById(R.id.searchButton));
    }

    @Test
    public void withTheServerDownHomeStillOpensWithTheStations() throws Exception {
        StandIn.start();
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
            StandIn.start();
        }
    }
}
