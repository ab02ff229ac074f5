package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the crash-reporting kit, which is not served: an exception is written to the log
 * and reported nowhere else.
 */
public class Crashlytics {

    /**
     * Only logs here, unlike Crashlytics, which records the exception as a non-fatal report.
     */
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "Unhandled exception", throwable);
    }
}
