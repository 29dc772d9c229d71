/*
 * Wraps Google Play's in-app billing service for setup, inventory, purchase and consume, and
 * delivers results on the main thread. startSetup must finish with an OK response before anything
 * else works: it alone sets service, and every other call reports billing unavailable (3) while
 * service is null. A purchase spans two calls: launchPurchaseFlow remembers the request code, item
 * type and listener, and handleActivityResult, fed by the host activity, uses them once. Each
 * purchase the service returns passes through toPurchase, which drops any whose RSA signature
 * fails against the app's public key.
 */
package com.tortetix.gamesdk.pay.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;
import com.tortetix.gamesdk.GameSdkLog;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (API 3). Every purchase the service hands back is
 * accepted only if its signature verifies with the app's base64 RSA public key. Callbacks of the
 * async calls run on the main thread.
 */
public class BillingClient {
    private static final String TAG = "BillingClient";
    /**
     * Billing API version passed to every service call and to the support check.
     */
    private static final int API_VERSION = 3;

    /**
     * 0 and 3 are the service's own response codes for success and for billing unavailable.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * Negative codes are this client's own, kept apart from the service's non-negative response
     * codes.
     */
    public static final int PAY_BAD_RESPONSE = -1002;
    public static final int PAY_VERIFICATION_FAILED = -1003;
    public static final int PAY_USER_CANCELLED = -1005;
    public static final int PAY_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int PAY_MISSING_TOKEN = -1007;

    /**
     * Only in-app items are queried and checked for support; the purchase flow takes its type from
     * the caller.
     */
    private static final String ITEM_TYPE_INAPP = "inapp";

    private final Context context;
    private final String base64PublicKey;
    /**
     * Posts setup and async results to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Gates logDebug; signature check errors in verifyPurchase are logged regardless.
     */
    private boolean debug = false;
    /** Null until setup has bound the service. */
    private InAppBillingService service;
    /**
     * Request code, item type and listener of the running purchase flow; set by launchPurchaseFlow
     * and read by handleActivityResult.
     */
    private int requestCode;
    private String purchaseItemType;
    private PurchaseListener purchaseListener;

    public BillingClient(Context context, String base64PublicKey) {
        // The application context is kept so the client holds no activity.
        this.context = context.getApplicationContext();
        this.base64PublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    /**
     * Binds the billing service; the listener hears the outcome later on the main thread.
     */
    public void startSetup(final SetupListener listener) {
        // Posted even when already on the main thread, so the listener is always called later and
        // never inside startSetup.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                InAppBillingService bound = InAppBillingService.bind(context);
                // A failed bind counts as billing unavailable (3) without asking the service.
                int response = bound == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
                        : bound.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                // service is kept only on OK, so after a failed setup isDisposed stays true and
                // the other calls report unavailable.
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    service = bound;
                }
                logDebug("Setup finished, response " + response);
                if (listener != null) {
                    listener.onSetupFinished(new PayResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Setup successful." : "Billing v3 is not available."));
                }
            }
        });
    }

    /**
     * True while no billing service is bound: before setup has finished, or after it failed.
     */
    public boolean isDisposed() {
        return service == null;
    }

    /**
     * Blocking: the owned purchases whose signatures verify, and, if asked, the details of the
     * owned SKUs and of moreSkus.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws PayException {
        // Throws rather than returning an empty inventory, so callers can tell an unready client
        // from owning nothing.
        if (service == null) {
            throw new PayException(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up.");
        }
        String packageName = context.getPackageName();
        Inventory inventory = new Inventory();
        Bundle owned = service.getPurchases(API_VERSION, packageName, ITEM_TYPE_INAPP, null);
        int response = owned.getInt("RESPONSE_CODE");
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new PayException(response, "Error refreshing inventory (querying owned items).");
        }
        // The two lists are paired by index: the signature at i covers the data at i.
        List<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        List<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        ArrayList<String> skus = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            Purchase purchase = toPurchase(ITEM_TYPE_INAPP, dataList.get(i), signatureList.get(i));
            // A purchase that fails verification is left out of both the inventory and the SKU
            // list for the details query.
            if (purchase == null) {
                logDebug("Purchase signature verification FAILED. Not adding item.");
            } else {
                inventory.addPurchase(purchase);
                skus.add(purchase.getSku());
            }
        }
        if (querySkuDetails) {
            // moreSkus are added without duplicates: owned [a] with moreSkus [a, b] queries [a,
            // b].
            if (moreSkus != null) {
                for (String sku : moreSkus) {
                    if (!skus.contains(sku)) {
                        skus.add(sku);
                    }
                }
            }
            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST", skus);
            Bundle details = service.getSkuDetails(API_VERSION, packageName, ITEM_TYPE_INAPP, query);
            response = details.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new PayException(response, "Error refreshing inventory (querying prices of items).");
            }
            // Each JSON entry becomes one SkuDetails.
            for (String json : details.getStringArrayList("DETAILS_LIST")) {
                inventory.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, json));
            }
        }
        return inventory;
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final InventoryListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as success; a PayException swaps in its result and leaves inventory null.
                PayResult result = new PayResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inventory = null;
                try {
                    inventory = queryInventory(querySkuDetails, moreSkus);
                } catch (PayException e) {
                    result = e.getResult();
                }
                final PayResult finalResult = result;
                final Inventory finalInventory = inventory;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener gets result and inventory together on the main thread; it
                        // is not null-checked.
                        listener.onInventory(finalResult, finalInventory);
                    }
                });
            }
        }).start();
    }

    /**
     * Starts the Play purchase screen for result; the host activity must hand its result to
     * handleActivityResult, which then calls the listener.
     */
    public void launchPurchaseFlow(final Activity activity, final String sku, final String itemType, final int requestCode,
                                   final PurchaseListener listener, final String extraData) {
        // Runs on the activity's UI thread; errors before launch reach the listener there with a
        // null purchase.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (service == null) {
                    listener.onPurchase(new PayResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up."), null);
                    return;
                }
                // extraData goes to the service with the buy request.
                Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, itemType, extraData);
                int response = buy.getInt("RESPONSE_CODE");
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    listener.onPurchase(new PayResult(response, "Unable to buy item, response " + response), null);
                    return;
                }
                Intent buyIntent = buy.getParcelable("BUY_INTENT");
                // State is stored only once a buy intent exists, so a failed start leaves the
                // stored state untouched.
                BillingClient.this.requestCode = requestCode;
                purchaseItemType = itemType;
                purchaseListener = listener;
                logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
                activity.startActivityForResult(buyIntent, requestCode);
            }
        });
    }

    /**
     * Returns false for a result that is not the running purchase flow's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A mismatched code, or no flow waiting, leaves the result for the caller to route
        // elsewhere.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        PurchaseListener listener = purchaseListener;
        // Cleared before any callback, so each flow reports once and a repeated result with the
        // same code returns false.
        purchaseListener = null;
        // Cancel maps to PAY_USER_CANCELLED (-1005); any other non-OK result code, or missing
        // data, maps to -1006.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPurchase(new PayResult(PAY_USER_CANCELLED, "User canceled."), null);
            return true;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onPurchase(new PayResult(PAY_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
            return true;
        }
        // A missing RESPONSE_CODE extra counts as OK.
        int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onPurchase(new PayResult(response, "Problem purchasing item."), null);
            return true;
        }
        // Verified and typed with the item type given at launch; a failure maps to -1003.
        Purchase purchase = toPurchase(purchaseItemType, data.getStringExtra("INAPP_PURCHASE_DATA"),
                data.getStringExtra("INAPP_DATA_SIGNATURE"));
        if (purchase == null) {
            listener.onPurchase(new PayResult(PAY_VERIFICATION_FAILED, "Signature verification failed."), null);
        } else {
            listener.onPurchase(new PayResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final PurchaseFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // consume blocks on the service, so it runs on this thread and only the listener
                // call goes to the main thread.
                final PayResult result = consume(purchase);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPurchaseFinished(purchase, result);
                    }
                });
            }
        }).start();
    }

    /**
     * Consumes one purchase after another on one thread; results[i] belongs to purchases[i], and a
     * failure does not stop the rest.
     */
    public void consumeAllAsync(final List<Purchase> purchases, final ConsumeListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<PayResult> results = new ArrayList<>();
                for (Purchase purchase : purchases) {
                    results.add(consume(purchase));
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeAllFinished(purchases, results);
                    }
                });
            }
        }).start();
    }

    private PayResult consume(Purchase purchase) {
        if (service == null) {
            return new PayResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up.");
        }
        // No service call is made without a token; this gives PAY_MISSING_TOKEN (-1007) for that
        // SKU.
        if (TextUtils.isEmpty(purchase.getToken())) {
            return new PayResult(PAY_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
        }
        int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
        logDebug("Consume " + purchase.getSku() + ", response " + response);
        // The service's response code is passed through unchanged.
        return new PayResult(response, response == BILLING_RESPONSE_RESULT_OK
                ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
    }

    /**
     * The purchase, or null when its signature does not verify or its data does not parse.
     */
    private Purchase toPurchase(String itemType, String purchaseData, String signature) {
        // The signature is checked before the data is parsed, so unverified data is never turned
        // into a Purchase.
        if (!verifyPurchase(base64PublicKey, purchaseData, signature)) {
            return null;
        }
        try {
            return new Purchase(itemType, purchaseData, signature);
        } catch (JSONException e) {
            logDebug("Bad purchase data: " + e.getMessage());
            return null;
        }
    }

    private static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // An empty key, data or signature fails at once.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key is Base64 of an X.509 encoded RSA public key; the signature is SHA1withRSA
            // over the data's UTF-8 bytes.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // Any exception here, such as bad Base64 or a malformed key, counts as a failed check
            // and is logged even with debug off.
            GameSdkLog.log(TAG, "Purchase signature check failed: " + e);
            return false;
        }
    }

    private void logDebug(String msg) {
        if (debug) {
            GameSdkLog.debug(TAG, msg);
        }
    }

    /**
     * Called on the main thread once setup ends, with the service's response code.
     */
    public interface SetupListener {
        void onSetupFinished(PayResult result);
    }

    /**
     * inventory is null whenever result is not OK.
     */
    public interface InventoryListener {
        void onInventory(PayResult result, Inventory inventory);
    }

    /**
     * purchase is non-null only with an OK result.
     */
    public interface PurchaseListener {
        void onPurchase(PayResult result, Purchase purchase);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(Purchase purchase, PayResult result);
    }

    /**
     * results are in the same order as purchases.
     */
    public interface ConsumeListener {
        void onConsumeAllFinished(List<Purchase> purchases, List<PayResult> results);
    }
}
