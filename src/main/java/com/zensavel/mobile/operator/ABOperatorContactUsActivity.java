package com.zensavel.mobile.operator;

import com.app.mayuriTravels.R;

/**
 * Static screen: the operator's contact line under its title, laid out as the about screen.
 */
public class ABOperatorContactUsActivity extends ABOperatorAboutActivity {

    /**
     * Set in the constructor so the values are in place before the inherited onCreate uses them.
     */
    public ABOperatorContactUsActivity() {
        title = "Contact Us";
        body = R.string.screens_contact_body;
    }
}
