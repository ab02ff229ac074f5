/*
 * Static screen that shows the terms layout under a toolbar titled "Terms & Conditions" with a
 * back arrow. Both the up arrow and back hide the soft keyboard through AppHelper before going
 * back.
 */
package com.zensavel.mobile.operator;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.zensavel.mobile.operator.utils.AppHelper;
import com.app.mayuriTravels.R;

public class ABOperatorTermsConditions extends BaseActivity {

    private AppHelper appHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        this.invalidateOptionsMenu();
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        // appHelper must be set before the title line that uses it, and before any up or back
        // handling, which also call it.
        appHelper = AppHelper.getInstance(this);
        getSupportActionBar().setTitle(appHelper.getRegularSpannable((appHelper.toTitleCase("Terms & Conditions"))));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow follows the same path as onBackPressed: hide the keyboard, then go back.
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
