package com.zensavel.mobile.operator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zensavel.mobile.operator.connection.ApiClient;
import com.zensavel.mobile.operator.datamodel.ABInitialFlagsModel;
import com.zensavel.mobile.operator.datamodel.ABPaymentCardResponse;
import com.zensavel.mobile.operator.datamodel.ABPaymentCardType;
import com.zensavel.mobile.operator.stations.StationsLoadTask;
import com.zensavel.mobile.operator.utils.AppHelper;
import com.app.mayuriTravels.R;

import java.util.List;

/**
 * Splash screen that fetches the initial flags, starts loading stations and then opens the main
 * activity after a fixed delay, whether or not the fetch succeeded.
 */
public class ABSplashActivity extends AppCompatActivity implements ApiClient.InitFlagsCallback, ApiClient.PaymentCardCallback {

    AppHelper preferences;

    ABInitialFlagsModel initialFlags = null;
    // Set once the splash is gone (back pressed, or recreated on rotation): its delay opens nothing.
    private volatile boolean destroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absplash);

        preferences= AppHelper.getInstance(this);

        ApiClient.getInstance(this).getAppInitializationFlags(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onSuccess(ABInitialFlagsModel abInitialFlagsModel) {
        // Stored before any checks so that startMainActivity can tell the main activity whether
        // notifications came with it.
        this.initialFlags=abInitialFlagsModel;
        if (abInitialFlagsModel != null) {
            if (abInitialFlagsModel.getStatus().equalsIgnoreCase("Success")) {
                if (abInitialFlagsModel.getFutureBookingDays() != null && abInitialFlagsModel.getAllowBookingBefore() != null) {
                    preferences.setAllowBooking(abInitialFlagsModel.getAllowBookingBefore());
                    preferences.setFutureBooking(abInitialFlagsModel.getFutureBookingDays());
                }
                if ("1".equals(abInitialFlagsModel.getRequiredPaymentDetailsUpdate()))
                    ApiClient.getInstance(this).getPaymentCardInfo(this);
                synchronized (this)
                {
                    // Station loading runs alongside the splash delay; the main activity opens
                    // after 3000 ms whether or not the task has finished.
                    new StationsLoadTask(this,abInitialFlagsModel).execute();
                    startMainActivity();
                }

            }
            else{
                startMainActivity();
            }
        }
        else{
            startMainActivity();
        }

    }

    @Override
    public void onFailure(String errorMessage) {
        // Without flags the task is built with no model, so stations still load after a failed
        // init call.
        new StationsLoadTask(this).execute();
        startMainActivity();
    }


    /**
     * The stored payment methods are replaced, each row under the type of its list, which the
     * payment screen and the bank chooser sort them by.
     */
    @Override
    public void onSuccess(ABPaymentCardResponse response) {
        if (response == null)
            return;
        ABPaymentCardType.deleteAll(ABPaymentCardType.class);
        saveCardTypes(response.getCreditCards(), R.string.creditcard);
        saveCardTypes(response.getDebitCards(), R.string.debitcard);
        saveCardTypes(response.getNetBanking(), R.string.netbanking);
        saveCardTypes(response.getCashCards(), R.string.cashcards);
        saveCardTypes(response.getWallets(), R.string.wallet);
    }

    private void saveCardTypes(List<ABPaymentCardType> cardTypes, int type) {
        if (cardTypes != null)
            for (ABPaymentCardType cardType : cardTypes) {
                cardType.setType(getString(type));
                cardType.save();
            }
    }

    @Override
    public void onPaymentCardFailure(String errorMessage) {
    }

    /**
     * Every path through onSuccess and onFailure calls this once, so the main activity is opened
     * at most once per splash, and not at all once the splash was left or destroyed.
     */
    void startMainActivity(){
        final int sleepTimeout = 3000;

        // Thread that keeps the splash screen up before moving on
        Thread splashThread= new Thread() {
            public void run() {
                try {
                    sleep(sleepTimeout);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                } finally {
                    // Done with splash activity->now to main activity
                    Intent mainActivityIntent= new Intent(ABSplashActivity.this, ABMainActivity.class);
                    // The extra is left out when the flags are null, so the main activity has to
                    // allow for it being missing.
                    if(initialFlags!=null){
                        mainActivityIntent.putExtra("hasNotification",initialFlags.getNotification()!=null&&!initialFlags.getNotification().isEmpty());
                    }
                    // Not when the user left the splash (back) or it was recreated (rotation)
                    if (!destroyed && !isFinishing()) {
                        startActivity(mainActivityIntent);
                        //now remove this from background
                        finish();
                    }
                }
            }
        };
        splashThread.start();
    }
}
