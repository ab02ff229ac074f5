/*
 * Tests the write-feedback screen, three static screens opened from the drawer, and the loader
 * inside the progress dialog. fromDrawer builds a fresh home screen, fires a drawer item and
 * builds the screen from the intent it started; fill types every field and submits. The send test
 * reads what the server received through StandIn.server().feedback(), indexing it from its size
 * before the send, and stopping StandIn drives the failure path.
 */
package com.zensavel.mobile.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.mayuriTravels.R;
import com.google.gson.JsonObject;
import com.zensavel.mobile.operator.utils.AppHelper;
import com.zensavel.mobile.operator.utils.RotateLoading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Write feedback, the static screens (from the drawer) and the progress dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedbackTest {

    private static <T extends Activity> T fromDrawer(int item, Class<T> screen) throws Exception {
        ABMainActivity main = Robolectric.buildActivity(ABMainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return Robolectric.buildActivity(screen, StandIn.nextStartedActivity(main)).setup().get();
    }

    /**
     * Every field is overwritten before submitting, so each table row below fully replaces the
     * previous entries.
     */
    private static void fill(ABWriteFeedbackFragment f, String name, String email, String mobile, int subject, String message) {
        f.nameEditText.setText(name);
        f.emailEditText.setText(email);
        f.mobileEditText.setText(mobile);
        f.subjectSpinner.setSelection(subject);
        f.messageEditText.setText(message);
        f.submitButton.performClick();
    }

    @Test
    public void feedbackIsSentStoredAndTheFormCleared() throws Exception {
        StandIn.start();
        // Stored through AppHelper before the screen opens, so the form's email and mobile are
        // filled in from them.
        AppHelper.getInstance(ABOperatorMobileApp.getInstance()).setEmail("ravi@example.com");
        AppHelper.getInstance(ABOperatorMobileApp.getInstance()).setMobile("9876543210");
        // Counted first, so the entry this send adds is at index before, whatever earlier tests
        // left.
        int before = StandIn.server().feedback().size();
        ABWriteFeedbackFragment f = fromDrawer(R.id.nav_writefeedback, ABWriteFeedbackFragment.class);
        assertEquals("ravi@example.com", f.emailEditText.getText().toString());
        assertEquals("9876543210", f.mobileEditText.getText().toString());

        f.nameEditText.setText("Ravi");
        f.subjectSpinner.setSelection(2);
        f.messageEditText.setText("Clean bus, on time.");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandIn.screenshot(f, "target/feedback.png");
        f.submitButton.performClick();
        // Both a new entry and an AlertDialog are awaited, since the success dialog follows the
        // server's reply.
        StandIn.await(() -> StandIn.server().feedback().size() > before && ShadowDialog.getLatestDialog() instanceof AlertDialog);

        JsonObject sent = StandIn.server().feedback().get(before);
        assertEquals("Ravi", sent.get("customer_name").getAsString());
        // Spinner position 2 is sent as the subject text "Payment".
        assertEquals("Payment", sent.get("subject").getAsString());
        assertEquals("Clean bus, on time.", sent.get("comments").getAsString());
        assertEquals("9876543210", sent.get("mobile_no").getAsString());
        // Name, email and message are joined so that one comparison with "" proves all three were
        // cleared.
        assertEquals("", f.nameEditText.getText().toString() + f.emailEditText.getText() + f.messageEditText.getText());
        assertEquals(0, f.subjectSpinner.getSelectedItemPosition());
        AlertDialog ok = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(f.getString(R.string.feedback_success_message), ((TextView) ok.findViewById(android.R.id.message)).getText().toString());
        // The dialog's negative button closes the screen.
        ok.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StandIn.await(f::isFinishing);
        assertTrue(f.isFinishing());
    }

    @Test
    public void theChecksStopAtTheFirstBadFieldInOrderAndAFailureIsShown() throws Exception {
        StandIn.start();
        ABWriteFeedbackFragment f = Robolectric.buildActivity(ABWriteFeedbackFragment.class).setup().get();
        // Rows run in check order, each keeping the earlier fields valid so the check stops at the
        // next one; subject position 0 counts as none chosen.
        Object[][] cases = {
                {"", "", "", 0, "", f.nameEditText, R.string.name_validation},
                {"Ravi", "", "", 0, "", f.emailEditText, R.string.email_validation},
                {"Ravi", "ravi@", "", 0, "", f.emailEditText, R.string.validemail_validation},
                {"Ravi", "ravi@example.com", "", 0, "", f.mobileEditText, R.string.enter_mobile_validation},
                {"Ravi", "ravi@example.com", "5876543210", 0, "", f.mobileEditText, R.string.validmobile_validation},
                {"Ravi", "ravi@example.com", "987654321", 0, "", f.mobileEditText, R.string.validmobile_validation},
                {"Ravi", "ravi@example.com", "9876543210", 0, "", f.errorTextView, R.string.subject_validation},
                {"Ravi", "ravi@example.com", "9876543210", 1, "", f.messageEditText, R.string.message_validation},
        };
        for (Object[] c : cases) {
            fill(f, (String) c[0], (String) c[1], (String) c[2], (Integer) c[3], (String) c[4]);
            TextView shown = (TextView) c[5];
            String expected = f.getString((Integer) c[6]);
            // The subject's error is written into errorTextView, not set as a field error, so its
            // text is read instead.
            assertEquals(expected, shown == f.errorTextView ? shown.getText().toString() : String.valueOf(shown.getError()));
            // The other fields must carry no error, so an error left from the previous row has to
            // be cleared by the new submit.
            for (TextView other : new TextView[] {f.nameEditText, f.emailEditText, f.mobileEditText, f.messageEditText}) {
                if (other != shown) {
                    assertNull(other.getError());
                }
            }
        }

        // With StandIn stopped the send fails; the screen must show the general error and keep the
        // message typed.
        StandIn.stop();
        try {
            fill(f, "Ravi", "ravi@example.com", "9876543210", 1, "Late by an hour.");
            StandIn.await(() -> f.getString(R.string.something_went_wrong).equals(f.errorTextView.getText().toString()));
            assertEquals(f.getString(R.string.something_went_wrong), f.errorTextView.getText().toString());
            assertEquals("Late by an hour.", f.messageEditText.getText().toString());
        } finally {
            // Restarted in finally so later tests find the server running even if this part fails.
            StandIn.start();
        }
    }

    @Test
    public void theStaticScreensOpenWithTheirTitlesAndUpOrBackClosesThem() throws Exception {
        Object[][] screens = {
                {R.id.nav_termsandconditions, ABOperatorTermsConditions.class, "Terms & Conditions", "terms"},
                {R.id.nav_aboutus, ABOperatorAboutActivity.class, "About Us", "about"},
                {R.id.nav_contactus, ABOperatorContactUsActivity.class, "Contact Us", "contact"},
        };
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            BaseActivity screen = fromDrawer((Integer) s[0], (Class<BaseActivity>) s[1]);
            assertEquals(s[2], screen.getSupportActionBar().getTitle().toString());
            StandIn.screenshot(screen, "target/" + s[3] + ".png");
            // android.R.id.home is the action bar's up button, and selecting it must finish the
            // screen.
            screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            assertTrue(screen.isFinishing());
        }
        ABOperatorAboutActivity about = Robolectric.buildActivity(ABOperatorAboutActivity.class).setup().get();
        // Back must close the About screen too.
        about.onBackPressed();
        assertTrue(about.isFinishing());
    }

    @Test
    public void theProgressDialogsLoaderDrawsWhileTheDialogShowsAndStopsWhenItIsHidden() throws Exception {
        StandIn.start();
        ABWriteFeedbackFragment f = Robolectric.buildActivity(ABWriteFeedbackFragment.class).setup().get();
        f.showProgressDialog();
        // The idle lets the dialog lay out, so the loader has a size; createBitmap throws for a
        // width or height of 0.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The loader is the first child of the first child of the dialog's content view.
        RotateLoading loader = (RotateLoading) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        Bitmap blank = Bitmap.createBitmap(loader.getWidth(), loader.getHeight(), Bitmap.Config.ARGB_8888);
        // A mutable copy of the blank bitmap, so one draw onto it can be compared with the
        // untouched blank.
        Bitmap drawn = blank.copy(Bitmap.Config.ARGB_8888, true);
        loader.draw(new Canvas(drawn));
        assertFalse(drawn.sameAs(blank));

        f.hideProgressDialog();
        // eraseColor(0) makes every pixel transparent again, like the fresh blank, so only a draw
        // after hiding can make them differ.
        drawn.eraseColor(0);
        loader.draw(new Canvas(drawn));
        assertTrue(drawn.sameAs(blank));
    }
}
