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

    private AppHelper languageHelper;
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
        languageHelper = AppHelper.getInstance(this);
        getSupportActionBar().setTitle(languageHelper.getRegularSpannable((languageHelper.toTitleCase(title))));

        TextView bodyText = findViewById(R.id.aboutTextView);
        bodyText.setText(getString(body, getString(R.string.app_name)));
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
