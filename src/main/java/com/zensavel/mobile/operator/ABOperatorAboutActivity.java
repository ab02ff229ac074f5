/*
 * Shows a fixed text screen: a toolbar with a back arrow, titled from the title field, and a body
 * from the body string resource formatted with the app name. Up and Back both hide the keyboard
 * before leaving.
 */
package com.zensavel.mobile.operator;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.zensavel.mobile.operator.utils.AppHelper;
import com.app.mayuriTravels.R;

/**
 * Static screen: the operator's about text under its title; hides the keyboard when leaving.
 * ABOperatorContactUsActivity is the same screen with its own title and text.
 */
public class ABOperatorAboutActivity extends BaseActivity {

    private AppHelper appHelper;
    /**
     * title and body are non-final and package-visible, so a subclass constructor can replace both
     * before onCreate reads them.
     */
    String title = "About Us";
    int body = R.string.screens_about_body;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        this.invalidateOptionsMenu();
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        appHelper = AppHelper.getInstance(this);
        getSupportActionBar().setTitle(appHelper.getRegularSpannable((appHelper.toTitleCase(title))));

        TextView bodyText = findViewById(R.id.aboutTextView);
        // The body resource is a format string, and its argument is the app name.
        bodyText.setText(getString(body, getString(R.string.app_name)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            appHelper.hideKeyboard(this);
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        appHelper.hideKeyboard(this);
        super.onBackPressed();
    }
}
