package com.crash.reporting;

import android.util.Log;

/**
 * Stand-in for the crash-reporting kit, which is not served: an exception is written to the log
 * and reported nowhere else.
 */
public class CrashReporter {

    public static void logException(Throwable throwable) {
        Log.e("CrashReporter", "Unhandled exception", throwable);
    }
}
