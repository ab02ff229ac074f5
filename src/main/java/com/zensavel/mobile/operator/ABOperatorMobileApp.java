/*
 * Application class built on Sugar ORM's SugarApp. On creation it stores itself in a static field,
 * starts Crashlytics through Fabric, and installs a process-wide handler for uncaught exceptions.
 * That handler prints and logs the crash, then relaunches the splash screen in a new task and
 * exits. A one-hour session timer is also kept: startSessionTimer sets sessionExpired once the
 * delay passes, and stopSessionTimer cancels the timer and clears the flag.
 */
package com.zensavel.mobile.operator;

import android.content.Intent;
import android.widget.Toast;

import com.zensavel.mobile.operator.datamodel.ABStation;
import com.orm.SugarApp;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ABOperatorMobileApp extends SugarApp {

    /**
     * appInstance is the instance created by the platform and stays null until onCreate. singleton
     * is a separately constructed instance made by getSingleton.
     */
    private static ABOperatorMobileApp appInstance;
    private static ABOperatorMobileApp singleton = null;
    /**
     * 3,600,000 ms = 60 min × 60 s × 1000 ms.
     */
    private final long sessionTimeoutMillis = 3600000; // 1 hour
    private Timer sessionTimer;
    private TimerTask sessionTimerTask;
    public ArrayList<ABStation> stations;

    public boolean sessionExpired;

    public ABOperatorMobileApp() {

    }

    public static ABOperatorMobileApp getInstance() {
        return appInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appInstance = this;


        Fabric.with(this, new Crashlytics());
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {

                if (ex != null)
                    ex.printStackTrace();
                // When the cause is a VerifyError, the app shows a toast and exits with -1.
                // System.exit does not return, so the Crashlytics log and restart below are
                // skipped.
                if (ex != null && ex.getCause() != null && ex.getCause() instanceof VerifyError) {
                    if (getApplicationContext() != null) {
                        Toast.makeText(getApplicationContext(), "Sorry for the inconvenience.We encountered an issue with your operation, please wait while we restating the app.", Toast.LENGTH_LONG).show();
                    }
                    System.exit(-1);
                }

                Crashlytics.logException(ex);
                restartApp(thread, ex);

            }
        });
    }

    public synchronized static ABOperatorMobileApp getSingleton() {
        if (singleton == null) {
            singleton = new ABOperatorMobileApp();
        }
        return singleton;
    }

    private void restartApp(Thread thread, Throwable ex) {


        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the application context, and
        // CLEAR_TASK drops the existing back stack. The process then exits with status 1.
        Intent splashIntent = new Intent(this, ABSplashActivity.class);
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(splashIntent);
        System.exit(1);

    }

    public void startSessionTimer() {
        // Each call creates a new Timer, and the task sets sessionExpired from the Timer's own
        // thread once sessionTimeoutMillis has passed.
        sessionTimer = new Timer();
        sessionTimerTask = new TimerTask() {
            @Override
            public void run() {
                sessionExpired = true;
            }
        };
        sessionTimer.schedule(sessionTimerTask, sessionTimeoutMillis);
    }

    public void stopSessionTimer() {
        if (sessionTimerTask != null) {
            sessionTimerTask.cancel();
        }

        if (sessionTimer != null) {
            sessionTimer.cancel();
        }
        // Clearing the flag here means a stop always resets the expired state, even if the timer
        // had already fired.
        sessionExpired = false;

    }
}
