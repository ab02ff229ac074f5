package com.zensavel.mobile.operator;

import android.content.Intent;
import android.os.Bundle;

/**
 * Payment step after a successful booking reply: hands the "paymentInfo" bundle from
 * ABFinalPaymentActivity on to ABConfirmationFragment_new, which fetches the ticket by its order
 * id, and closes so Back does not return here.
 */
public class ABPaymentActivity_new extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bundle is forwarded as it is, without a check, even when absent.
        Bundle paymentInfo = getIntent().getBundleExtra("paymentInfo");
        Intent intent = new Intent(ABPaymentActivity_new.this, ABConfirmationFragment_new.class);
        intent.putExtra("paymentInfo", paymentInfo);
        startActivity(intent);
        // Finished right after starting the next screen so Back from there skips this one.
        finish();
    }
}
