/*
 * Stand-in for the Play Store's in-app billing service (version 3), the host service an app binds to for
 * purchases. Not Google Play: a plain service on this device that answers unpaid. Billing is supported, nothing
 * is owned, no SKU has details, and the purchase screen (PurchaseActivity) ends as cancelled by the user. Only a
 * test's own call to answerPaid makes the purchase screen answer paid; the purchase data is then signed by the
 * signer that test hands in (this stand-in holds no key), and the purchase stays owned until it is consumed.
 */
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public final class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final InAppBillingService sService = new InAppBillingService();

    /** purchase token to {sku, purchase data, signature} */
    private final Map<String, String[]> mOwned = new LinkedHashMap<>();
    private Function<String, String> mSigner;
    private int mOrderCount;

    private InAppBillingService() {
    }

    /** The Play Store's billing service on this device. */
    public static InAppBillingService bind(Context context) {
        // The context is ignored and one shared instance is returned at once, unlike the Play
        // Store's service, which is bound asynchronously.
        return sService;
    }

    /** For a test only: from now on the purchase screen answers paid, its data signed by the signer (null: unpaid). */
    public synchronized void answerPaid(Function<String, String> signer) {
        mSigner = signer;
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                            String developerPayload) {
        Bundle bundle = new Bundle();
        for (String[] owned : mOwned.values()) {
            if (owned[0].equals(sku)) {
                bundle.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
                return bundle;
            }
        }
        Intent intent = new Intent().setClassName("com.android.vending", PurchaseActivity.class.getName())
                .putExtra("packageName", packageName).putExtra("sku", sku)
                .putExtra("developerPayload", developerPayload);
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        // A plain Intent, where the Play Store puts a PendingIntent under BUY_INTENT.
        bundle.putParcelable("BUY_INTENT", intent);
        return bundle;
    }

    /** What the purchase screen returns: null when the user cancels, else the signed purchase. */
    synchronized Intent purchase(Intent buyIntent) throws JSONException {
        if (mSigner == null) {
            return null;
        }
        mOrderCount++;
        String token = "token." + mOrderCount + "." + System.nanoTime();
        String sku = buyIntent.getStringExtra("sku");
        String data = new JSONObject().put("orderId", "GPA.0000-" + mOrderCount)
                .put("packageName", buyIntent.getStringExtra("packageName")).put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", buyIntent.getStringExtra("developerPayload"))
                .put("purchaseToken", token).toString();
        String signature = mSigner.apply(data);
        mOwned.put(token, new String[]{sku, data, signature});
        return new Intent().putExtra("RESPONSE_CODE", RESULT_OK).putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] owned : mOwned.values()) {
            data.add(owned[1]);
            signatures.add(owned[2]);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        // No INAPP_PURCHASE_ITEM_LIST, which the Play Store also sends.
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
        return bundle;
    }

    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return mOwned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
