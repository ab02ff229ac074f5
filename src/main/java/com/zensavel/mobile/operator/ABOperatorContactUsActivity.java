package com.zensavel.mobile.operator;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.zensavel.mobile.operator.utils.AppHelper;
import com.app.mayuriTravels.R;

/**
 * Static screen: the operator's contact line under its title; hides the keyboard when leaving.
 */
public class ABOperatorContactUsActivity extends BaseActivity {

    private AppHelper languageHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        this.invalidateOptionsMenu();
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        languageHelper = AppHelper.getInstance(this);
        getSupportActionBar().setTitle(languageHelper.getRegularSpannable((languageHelper.toTitleCase("Contact Us"))));

        TextView bodyText = (TextView) findViewById(R.id.contactTextView);
        bodyText.setText(getString(R.string.screens_contact_body, getString(R.string.app_name)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Toolbar up behaves like back, including hiding the keyboard first.
        if (item.getItemId() == android.R.id.home) {
            languageHelper.hideKeyboard(this);
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        languageHelper.hideKeyboard(this);
        super.onBackPressed();
    }
}
