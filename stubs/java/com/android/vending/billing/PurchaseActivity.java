/*
 * Stand-in for the Play Store's purchase screen, started for result with the buy intent from
 * InAppBillingService. It shows nothing: it ends at once as cancelled by the user, or, when a test has made the
 * service answer paid, with the signed purchase.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PurchaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = null;
        try {
            result = InAppBillingService.bind(this).purchase(getIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }
        setResult(result == null ? RESULT_CANCELED : RESULT_OK, result);
        finish();
    }
}
