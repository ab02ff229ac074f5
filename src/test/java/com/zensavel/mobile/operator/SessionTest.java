/*
 * Checks the session timer that ABOperatorMobileApp keeps across the pause and resume of a screen.
 * pending() reads the TimerTask in sessionTimerTask through reflection, so the test can cancel it
 * or run it without waiting. Running it by hand between pause and resume stands for the hour
 * passing.
 */
package com.zensavel.mobile.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.TimerTask;

/**
 * Session timeout: a screen paused for an hour closes on resume and the splash starts again.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /** The task the pause scheduled on the app's timer. */
    private static TimerTask pending(ABOperatorMobileApp app) throws Exception {
        Field task = ABOperatorMobileApp.class.getDeclaredField("sessionTimerTask");
        task.setAccessible(true);
        return (TimerTask) task.get(app);
    }

    @Test
    public void resumedWithinTheHourTheSessionGoesOnAfterItTheSplashStartsAgain() throws Exception {
        ActivityController<ABOperatorTermsConditions> c = Robolectric.buildActivity(ABOperatorTermsConditions.class).setup();
        ABOperatorMobileApp app = (ABOperatorMobileApp) c.get().getApplication();

        c.pause().resume();
        // cancel() returns false when no run was pending, so false shows the resume had already
        // stopped the task.
        assertFalse("the resume stops the timer", pending(app).cancel());
        assertFalse(c.get().isFinishing());
        assertNull(shadowOf(c.get()).getNextStartedActivity());

        c.pause();
        pending(app).run(); // the hour has passed
        c.resume();
        assertTrue(c.get().isFinishing());
        assertEquals(ABSplashActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        // sessionExpired is back to false once the resume has acted on it.
        assertFalse(app.sessionExpired);
    }
}
