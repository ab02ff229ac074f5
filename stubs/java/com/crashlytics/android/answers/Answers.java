package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Stand-in for the purchase-event analytics client, which is not served: a purchase event is
 * written to the log and sent nowhere.
 */
public class Answers {

    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    /**
     * Only logs, unlike Answers, which sends the event.
     */
    public void logPurchase(PurchaseEvent purchase) {
        Log.i("Analytics", "Purchase: " + purchase);
    }
}
