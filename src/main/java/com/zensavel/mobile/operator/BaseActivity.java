/*
 * Base for screens that share a session check and two kinds of dialog. Each screen starts the
 * application's session timer in onPause and stops it in onResume. On resume, a sessionExpired
 * flag on the application sends the user back to ABSplashActivity. showProgressDialog and
 * hideProgressDialog bracket a request and keep at most one progress dialog per screen, while
 * showMessageDialog shows a one-button notice. onDestroy dismisses whichever of these dialogs is
 * still showing.
 */
package com.zensavel.mobile.operator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.app.mayuriTravels.R;
import com.zensavel.mobile.operator.utils.AppHelper;

public abstract class BaseActivity extends AppCompatActivity {

    protected static final String CLASS_NAME = BaseActivity.class.getName();
    Dialog progressDialog;
    AlertDialog messageDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        ABOperatorMobileApp application = ((ABOperatorMobileApp) getApplication());

        // The flag is read before the timer is stopped. When it is set, this screen finishes and
        // the splash is started with the CLEAR_TOP and NEW_TASK flags. The timer is stopped in
        // either case.
        if (application.sessionExpired) {
            finish();

            Intent intentSplash = new Intent(this, ABSplashActivity.class);
            intentSplash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentSplash);
        }

        application.stopSessionTimer();
    }

    @Override
    public void onPause() {
        // The timer is started on every pause and stopped on the next resume, so it runs while the
        // user is away from these screens.
        super.onPause();

        ((ABOperatorMobileApp) getApplication()).startSessionTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // hideProgressDialog skips a finishing screen, so a dialog still showing (a task that
        // ended after finish(), the session-expired path) is dismissed here, not leaked.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (messageDialog != null && messageDialog.isShowing())
            messageDialog.dismiss();
    }

    /**
     * Empty here; subclasses may override it.
     */
    public void onMessage(String action, String data) {

    }

    public void showProgressDialog() {
        if (!isFinishing()) {
            // A dialog that is already showing is dismissed first, so repeated calls replace it
            // instead of stacking two.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Because setCancelable(false) below turns off the default back handling, this
            // override is what still lets the back key dismiss the progress dialog.
            progressDialog = new Dialog(this) {
                @Override
                public void onBackPressed() {
                    progressDialog.dismiss();
                }
            };
            progressDialog.setContentView(R.layout.progress_dialog);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = progressDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            // The dialog spans the full screen width and has a transparent window background, so
            // only the layout's own content is drawn.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            progressDialog.setCancelable(false);

            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {

            progressDialog.dismiss();
        }
    }

    protected void showMessageDialog(String message) {
        if (!this.isFinishing()) {
            // Each call builds a new dialog and stores it in the field that onDestroy checks. Its
            // OK button dismisses it, and touching outside does not.
            messageDialog = new AlertDialog.Builder(BaseActivity.this).create();
            messageDialog.setMessage(AppHelper.getInstance(this).getLightSpannable(message));
            messageDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    messageDialog.dismiss();
                }
            });
            messageDialog.setCanceledOnTouchOutside(false);
            messageDialog.show();
        }
    }
}
