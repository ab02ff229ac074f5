package com.a.a.a;

import android.util.Log;

/**
 * Stand-in for the purchase-event analytics client, which is not served: a purchase event is
 * written to the log and sent nowhere.
 */
public class a {

    private static final a instance = new a();

    public static a c() {
        return instance;
    }

    public void a(p purchase) {
        Log.i("Analytics", "Purchase: " + purchase);
    }
}
