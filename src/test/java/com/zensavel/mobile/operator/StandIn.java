package com.zensavel.mobile.operator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.AssumptionViolatedException;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;

import stubserver.BookingServer;

/**
 * What the tests and the launcher share: the stand-in server, started once and named to the app
 * through its endpoint setting, and ways to wait for the app and to look at a screen.
 */
final class StandIn {

    private static BookingServer server;
    /**
     * Kept after stop, so a later start binds the same port; on the first start it is 0 and the
     * system picks a free one.
     */
    private static int port;

    private StandIn() {
    }

    /** Starts the stand-in server (again on the same port after stop) and points the app at it. */
    static synchronized void start() {
        // A server is started only on the first call or after stop; other calls reuse the running
        // one.
        if (server == null) {
            server = BookingServer.start(port);
            port = server.port();
        }
        // Each Robolectric sandbox (here: LEGACY and NATIVE graphics) has its own StandIn and
        // server; the property is JVM-wide, so name this sandbox's server on every start.
        System.setProperty("operator.api.endpoint", server.url());
    }

    /**
     * Null before start and after stop.
     */
    static BookingServer server() {
        return server;
    }

    static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * A test that fails while the day changed under it (a run across midnight: the test's "today"
     * and the app's or the stand-in's are then different days) is skipped, not failed.
     */
    static TestRule sameDay() {
        return (base, description) -> new Statement() {
            @Override
            public void evaluate() throws Throwable {
                java.time.LocalDate start = java.time.LocalDate.now();
                try {
                    base.evaluate();
                } catch (AssumptionViolatedException e) {
                    throw e;
                } catch (Throwable t) {
                    // Only a failure whose end date differs from its start date becomes a skip; on
                    // the same day it fails as usual.
                    if (!java.time.LocalDate.now().equals(start))
                        throw new AssumptionViolatedException("the day changed while the test ran", t);
                    throw t;
                }
            }
        };
    }

    /** Runs the main looper until the activity has started another one, for at most 20 s. */
    static Intent nextStartedActivity(Activity activity) throws InterruptedException {
        // 400 rounds of a 50 ms sleep give the 20 s bound.
        for (int i = 0; i < 400; i++) {
            // Idle before each check, so work already posted runs first.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no activity was started by " + activity);
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before any sleep. On timeout nothing is thrown, so the caller's
        // own assertion must report it.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A last idle runs whatever the final change posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown views under root, in order. */
    static void texts(View root, List<String> into) {
        // INVISIBLE and GONE both hide the whole subtree, so its children are not visited.
        if (root.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            into.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts(((ViewGroup) root).getChildAt(i), into);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    static void screenshot(Activity activity, String file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
