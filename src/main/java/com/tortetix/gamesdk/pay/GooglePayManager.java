/*
 * Runs a Google Play in-app purchase from start to finish through a billing client. Setup consumes
 * any SKUs cached as unconsumed. A pay call then looks for an owned purchase of the SKU and
 * consumes it, asks the server for a preorder id, launches the purchase flow, and on its result
 * consumes the purchase while a background thread verifies it with the server. A retry dialog
 * appears when verification fails. All state is static and shared by every call: verifying and
 * canContinue turn away new pay calls, activity and payListener hold the current caller, and the
 * loading and retry dialogs are reused. The hosting activity must pass its results to
 * payResultHandler so the launched flow can report back.
 */
package com.tortetix.gamesdk.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.GameSdkLog;
import com.tortetix.gamesdk.common.bean.OrderInfo;
import com.tortetix.gamesdk.net.FeedbackManager;
import com.tortetix.gamesdk.net.response.HttpResponse;
import com.tortetix.gamesdk.pay.cache.PurchaseCache;
import com.tortetix.gamesdk.pay.callback.IPayListener;
import com.tortetix.gamesdk.pay.core.BillingClient;
import com.tortetix.gamesdk.pay.core.Inventory;
import com.tortetix.gamesdk.pay.core.PayException;
import com.tortetix.gamesdk.pay.core.PayResult;
import com.tortetix.gamesdk.pay.core.Purchase;
import com.tortetix.gamesdk.pay.order.OrderDelivery;
import com.tortetix.gamesdk.pay.order.PayChecker;
import com.tortetix.gamesdk.statistics.Statistics;
import com.tortetix.gamesdk.auth.openid.OpenIdManager;
import com.tortetix.gamesdk.widget.PayLoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayManager {
    /**
     * Activity of the accepted pay call. The loading and retry dialogs are built on it, and it is
     * set to null after a verified success, so a later retry dialog returns early.
     */
    private static Activity activity;
    private static BillingClient billingClient;
    /**
     * Written only by the setup callback. pay and payResultHandler refuse to run while it is
     * false, which includes the time before setup has answered.
     */
    private static boolean setupSuccess = false;
    private static PayLoadingDialog loadingDialog = null;
    /**
     * Wall-clock bounds of the purchase flow. Their difference is logged and uploaded as the
     * interface_time statistic with tag "4".
     */
    private static long purchaseStartTime, purchaseEndTime;
    private static Context context;
    /**
     * Persistent set of SKUs whose consume has failed or not yet finished. After the next
     * successful setup, consumeUnconsumed tries each of them again.
     */
    private static PurchaseCache purchaseCache;
    private static AlertDialog retryDialog = null;
    private static IPayListener payListener;
    /**
     * Set once the inventory check hands off to preorder or to the leftover consume. It is cleared
     * on each failure path and when consume or verification ends. While it is true, pay answers
     * 5002.
     */
    private static boolean verifying = false;
    /**
     * False while a consume is pending. It is volatile because the verification thread polls it in
     * a sleep loop while billing callbacks write it.
     */
    private static volatile boolean canContinue = true;

    public static void init(Context context, String base64PublicKey) {
        GooglePayManager.context = context;
        purchaseCache = new PurchaseCache(context);
        billingClient = new BillingClient(context, base64PublicKey);
        // Debug logging is switched on for every build.
        billingClient.enableDebugLogging(true);
        billingClient.startSetup(new BillingClient.SetupListener() {

            @Override
            public void onSetupFinished(PayResult result) {
                // Billing-unavailable and other failed setups both leave setupSuccess false. Only
                // a successful setup goes on to consume cached SKUs.
                if (result.getResponse() == BillingClient.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE) {
                    setupSuccess = false;
                } else {
                    setupSuccess = result.isSuccess();
                    if (setupSuccess) {
                        // Cached SKUs from earlier runs are consumed here so they can be bought
                        // again.
                        consumeUnconsumed();
                    }
                }
            }
        });
    }

    public static void pay(final Activity activity, final int requestCode, final OrderInfo info, IPayListener listener) {
        // Both failure checks report the same 5000 result, and the check stops before any state
        // changes.
        if (!setupSuccess || billingClient.isDisposed()) {
            Statistics.upload(context, Statistics.StatEvent.gp_pay_state, "0", "Can not connect to Google play");
            if (listener != null) {
                listener.onPayFailure(info, new PayResult(5000, "Can not connect to Google play"));
            }
            return;
        }
        // A rejected call never overwrites activity or payListener, so it cannot hijack the
        // dialogs or callbacks of the flow already running.
        if (!verifying && canContinue) {
            GooglePayManager.activity = activity;
            GooglePayManager.payListener = listener;
            checkInventory(activity, requestCode, info);
        } else if (listener != null) {
            listener.onPayFailure(info, new PayResult(5002, "Server is busy"));
        }

    }

    /**
     * Synchronous inventory query for the single requested SKU. It passes false, whereas getPrize
     * passes true and then reads SKU details.
     */
    private static void checkInventory(final Activity activity, final int requestCode, final OrderInfo info) {
        List<String> skus = new ArrayList<>();
        final String sku = info.getSku();
        skus.add(sku);
        try {
            Inventory inventory = billingClient.queryInventory(false, skus);
            if (inventory != null && inventory.hasPurchase(sku)) {
                final Purchase purchase = inventory.getPurchase(sku);
                if (purchase != null) {
                    GameSdkLog.debug("inventory hasPurchase(" + sku + ")");
                    // An owned copy of the SKU is consumed before a new purchase. canContinue
                    // stays false until the consume callback, so other pay calls are refused
                    // meanwhile.
                    verifying = true;
                    canContinue = false;
                    billingClient.consumeAsync(purchase, new BillingClient.PurchaseFinishedListener() {
                        @Override
                        public void onPurchaseFinished(Purchase consumed, PayResult result) {
                            // Both outcomes free other calls again. On success verifying stays
                            // true, because the flow continues into preorder.
                            canContinue = true;
                            if (result.isSuccess()) {
                                handleConsumeSuccess(consumed);
                                preorder(activity, requestCode, info);
                            } else {
                                // A failed consume ends the flow, so verifying is cleared and the
                                // caller may try again.
                                verifying = false;
                                if (payListener != null)
                                    payListener.onPayFailure(info, result);
                            }
                        }
                    });
                } else {
                    // hasPurchase true but getPurchase null is handled the same as having no
                    // purchase.
                    GameSdkLog.debug("inventory don not hasPurchase(" + sku + ")");
                    verifying = true;
                    preorder(activity, requestCode, info);
                }
            } else {
                GameSdkLog.debug("inventory is null or inventory don not hasPurchase(" + sku + ")");
                verifying = true;
                preorder(activity, requestCode, info);
            }
        } catch (PayException e) {
            if (payListener != null)
                payListener.onPayFailure(info, e.getResult());
        }
    }

    public static void preorder(final Activity activity, final int requestCode, final OrderInfo info) {
        // Binds to the looper of the calling thread, which is the pay caller or the consume
        // callback. Listener callbacks and dialog dismissal are posted back there.
        final Handler handler = new Handler(Looper.myLooper());
        // The dialog is built on the activity field and shows no text during the preorder request.
        showLoading(false);
        new Thread() {
            @Override
            public void run() {
                // The network call runs on a new thread. Its response decides between continuing
                // the purchase and failing with 5002, 5003, 5004 or the server's own code.
                final HttpResponse response = FeedbackManager.requestPreorder(OpenIdManager.getOpenId(), activity.getPackageName(), info.getSku());
                if (response != null && response.isSuccess()) {
                    String body = response.getBody();
                    try {
                        final JSONObject object = new JSONObject(body);
                        // A body without an errorResult object throws a JSONException (5003).
                        final JSONObject error = object.getJSONObject("errorResult");
                        final String errorCode = error.optString("errorCode");
                        final String errorMsg = error.optString("errorMsg");
                        // Only "SUCCESS" continues. "FAIL", "INVALID_PARAM" and any other code,
                        // including an empty one, all report 5004 with the server's message.
                        switch (errorCode) {
                            case "SUCCESS":
                                // A missing data object or verificationId throws JSONException and
                                // is reported as 5003.
                                JSONObject data = object.getJSONObject("data");
                                String verificationId = data.getString("verificationId");
                                // The server's verificationId becomes the customer order id. The
                                // success path later logs it and hands it to OrderDelivery.
                                info.setCustomerOrderId(verificationId);
                                // onOrderSuccess and its statistic need a listener, but the
                                // purchase below starts either way.
                                if (payListener != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            payListener.onOrderSuccess(info);
                                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }
                                        }
                                    });
                                    Statistics.upload(GameSdkApi.sContext, Statistics.StatEvent.gp_pay_preorder, "1");
                                }
                                // Called straight from the worker thread, not through the handler.
                                // The purchase launch may therefore run before the posted
                                // onOrderSuccess.
                                startPurchase(activity, requestCode, info);
                                break;
                            case "FAIL":
                            case "INVALID_PARAM":
                            default:
                                verifying = false;
                                if (payListener != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            payListener.onPayFailure(info,
                                                    new PayResult(5004, errorMsg));
                                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }
                                        }
                                    });
                                    // The failure statistic is uploaded only when a listener is
                                    // set.
                                    Statistics.upload(GameSdkApi.sContext, Statistics.StatEvent.gp_pay_preorder, "0", 5004, errorMsg);
                                }
                                break;
                        }
                    } catch (JSONException exception) {
                        verifying = false;
                        if (payListener != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    payListener.onPayFailure(info,
                                            new PayResult(5003, exception.getMessage()));
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            });
                            Statistics.upload(GameSdkApi.sContext, Statistics.StatEvent.gp_pay_preorder, "0", 5003, exception.getMessage());
                        }
                    }
                } else {
                    // Covers both a null response and a non-success one. A null response becomes
                    // 5002 "can't connect to server"; otherwise the response's own code and
                    // message are passed on.
                    verifying = false;
                    if (payListener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (response != null) {
                                    payListener.onPayFailure(info,
                                            new PayResult(response.getCode(), response.getMessage()));
                                    Statistics.upload(GameSdkApi.sContext, Statistics.StatEvent.gp_pay_preorder, "0", response.getCode(), response.getMessage());
                                } else {
                                    payListener.onPayFailure(info,
                                            new PayResult(5002, "can't connect to server"));
                                    Statistics.upload(GameSdkApi.sContext, Statistics.StatEvent.gp_pay_preorder, "0", "can't connect to server");
                                }
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                    // Only this branch drops the dialog reference, so the next
                                    // showLoading builds a new one.
                                    loadingDialog = null;
                                }
                            }
                        });
                    }
                }
            }
        }.start();
    }

    private static void startPurchase(Activity activity, int requestCode, final OrderInfo info) {
        // Marks the start of the purchase flow. onPurchase subtracts this from purchaseEndTime for
        // the interface_time statistic.
        purchaseStartTime = System.currentTimeMillis();
        final String sku = info.getSku();
        final String extraData = info.getExtraData();
        // Launches an "inapp" purchase and passes the order's extra data through. The listener
        // fires after payResultHandler forwards the activity result.
        billingClient.launchPurchaseFlow(activity, sku, "inapp", requestCode, new BillingClient.PurchaseListener() {
            @Override
            public void onPurchase(PayResult result, Purchase purchase) {
                GameSdkLog.debug("onIabPurchaseFinished:" + result.isSuccess());
                // if we were disposed of in the meantime, quit.
                if (billingClient == null) {
                    verifying = false;
                    return;
                }
                // A failed or cancelled flow ends the pay attempt and passes the billing result to
                // the caller as it is.
                if (result.isFailure()) {
                    verifying = false;
                    if (payListener != null) {
                        GameSdkLog.debug("PayService", result.getMessage());
                        payListener.onPayFailure(info, result);
                    }
                    return;
                }
                purchaseEndTime = System.currentTimeMillis();
                GameSdkLog.debug("buy consume time:" + (purchaseEndTime - purchaseStartTime));
                Statistics.upload(context, Statistics.StatEvent.interface_time, "4", "" + (purchaseEndTime - purchaseStartTime));
                // The SKU is cached before the consume starts. If the consume never completes, the
                // next successful setup consumes it again.
                handleUnconsumed(purchase);

                // When the returned SKU differs from the one requested, the purchase is only
                // cached, and no consume or verification follows.
                if (purchase.getSku().equals(sku)) {
                    showLoading(true);
                    // Blocking inventory query on the callback's thread. It yields an empty string
                    // when no price can be read.
                    String prize = getPrize(sku);
                    GameSdkLog.debug("(" + sku + ")'s prize is " + prize);
                    // Consume and verification start together. The verification thread waits on
                    // canContinue before it reports success.
                    consumePurchase(purchase);
                    verifyPayment(purchase, prize, info);
                }

            }
        }, extraData);
    }

    /**
     * Returns the price string from the SKU details. It returns "" when the query throws, when no
     * purchase of the SKU is owned, or when no details come back.
     */
    private static String getPrize(String sku) {
        String prize = "";
        List<String> skus = new ArrayList<>();
        skus.add(sku);
        try {
            Inventory inventory = billingClient.queryInventory(true, skus);
            if (inventory != null && inventory.hasPurchase(sku)) {
                if (inventory.getSkuDetails(sku) != null) {
                    prize = inventory.getSkuDetails(sku).getPrice();
                }
            }
        } catch (PayException e) {
            e.printStackTrace();
        }
        return prize;
    }

    private static void consumePurchase(final Purchase purchase) {
        // canContinue is cleared before the async consume starts, so verifyPayment's wait loop
        // cannot miss the pending consume.
        canContinue = false;
        billingClient.consumeAsync(purchase, new BillingClient.PurchaseFinishedListener() {
            @Override
            public void onPurchaseFinished(Purchase consumed, PayResult result) {
                // Both outcomes end the busy state. A failed consume keeps the SKU cached for the
                // next setup, and a successful one removes it.
                verifying = false;
                canContinue = true;
                if (result.isFailure()) {
                    handleUnconsumed(consumed);
                } else {
                    handleConsumeSuccess(consumed);
                }
            }
        });
    }


    private static void handleUnconsumed(Purchase purchase) {
        GameSdkLog.debug(purchase.getSku() + " unconsumed");
        // The contains check keeps the cache free of duplicate entries for one SKU.
        if (!purchaseCache.contains(purchase.getSku())) {
            purchaseCache.add(purchase.getSku());
        }
    }

    private static void handleConsumeSuccess(Purchase purchase) {
        GameSdkLog.debug(purchase.getSku() + " consume success");
        // Removing only when present makes a repeated success for the same SKU harmless.
        if (purchaseCache.contains(purchase.getSku())) {
            purchaseCache.remove(purchase.getSku());
        }
    }


    private static void verifyPayment(final Purchase purchase, final String prize, final OrderInfo info) {
        // Uses the looper of the calling thread, which is the purchase callback or the retry
        // dialog click. Result handling and dialogs run there.
        final Handler handler = new Handler();
        final String purchaseData = purchase.getPurchaseData();
        final String sku = purchase.getSku();
        final String signature = purchase.getSignature();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String openId = OpenIdManager.getOpenId();
                    String orderId = purchase.getOrderId();
                    // An empty order id is replaced by the literal "default order" before the
                    // server check.
                    if (TextUtils.isEmpty(orderId)) {
                        orderId = "default order";
                    }
                    GameSdkLog.debug("openId->" + openId + "##orderId->" + orderId);
                    // The order, signature and price are checked with the server. Its listener
                    // picks success, a retry dialog, or, through a thrown exception, the catch
                    // block below.
                    PayChecker.checkOrder(orderId, openId, purchaseData, sku, signature,
                            prize, info, new PayChecker.PayCheckListener() {
                                @Override
                                public void onSuccess(final OrderInfo info) {
                                    GameSdkLog.debug("pay verify success" + "orderId = " + info.getCustomerOrderId());
                                    verifying = false;
                                    // wait a limited time for the pending consume to finish
                                    int count = 0;
                                    // Waits for the pending consume for a limited time. count runs
                                    // from 0 to 101, so the loop sleeps 102 times, about 10.2
                                    // seconds, before going on even if the consume is still
                                    // pending.
                                    while (!canContinue) {
                                        SystemClock.sleep(100);
                                        if (count++ > 100)
                                            break;
                                    }
                                    GameSdkLog.debug("consume finish");
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                                loadingDialog = null;
                                            }
                                            // Releasing the activity ends the flow. Any later
                                            // showRetryDialog call returns at once.
                                            activity = null;
                                            if (payListener != null) {
                                                payListener.onPaySuccess(info);
                                                // Delivery and the success statistic happen only
                                                // when a listener is set, in the same posted block
                                                // as onPaySuccess.
                                                OrderDelivery.deliver(info.getOpenId(), info.getCustomerOrderId(), null);
                                                Statistics.upload(context, Statistics.StatEvent.gp_pay_feed, "1");
                                            }
                                        }
                                    });
                                }
                                @Override
                                public void onFailure(final OrderInfo info, String reason) {
                                    verifying = false;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            GameSdkLog.debug("pay verify fail");
                                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                                loadingDialog = null;
                                            }
                                            showRetryDialog(purchase, prize, info);
                                        }
                                    });

                                }
                            });
                } catch (final Exception e) {
                    Statistics.upload(context, Statistics.StatEvent.gp_pay_check, "0", e.toString());
                    e.printStackTrace();
                    // The dialogs are handled on the handler's thread, as in the listener above.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            // Only an exception whose message is exactly "timeout" offers a retry.
                            // Other exceptions end the flow as a failed verification.
                            if ("timeout".equals(e.getMessage())) {
                                showRetryDialog(purchase, prize, info);
                            } else if (payListener != null) {
                                payListener.onPayFailure(info, new PayResult(5001, "Pay order verify fail"));
                            }
                        }
                    });
                }
            }
        });
        thread.start();
    }


    /**
     * Shows a non-cancelable dialog with two choices: retry the server verification or give up.
     */
    private static void showRetryDialog(final Purchase purchase, final String prize, final OrderInfo info) {
        // With no live activity, any old retry dialog is dismissed and the method returns without
        // notifying the listener.
        if (activity == null || activity.isFinishing()) {
            if (retryDialog != null && retryDialog.isShowing()) {
                retryDialog.dismiss();
                retryDialog = null;
            }
            return;
        }

        // Title, message and button texts are looked up by resource name in the host app's package
        // at run time.
        retryDialog = new AlertDialog.Builder(activity)
                .setTitle(context.getResources().getIdentifier("gomo_dialog_title", "string", context.getPackageName()))
                .setMessage(context.getResources().getIdentifier("gomo_dialog_message", "string", context.getPackageName()))
                .setPositiveButton(context.getResources().getIdentifier("gomo_dialog_positive_button_text", "string", context.getPackageName()),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Retry calls verifyPayment again with the same purchase and
                                // price, then shows the loading dialog with its text.
                                retryDialog.dismiss();
                                verifyPayment(purchase, prize, info);
                                showLoading(true);
                            }
                        })
                .setNegativeButton(context.getResources().getIdentifier("gomo_dialog_negative_button_text", "string", context.getPackageName()),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Giving up reports 5001 to the listener and uploads a
                                // gp_pay_check failure. The purchase itself has already been
                                // consumed or cached.
                                if (payListener != null)
                                    payListener.onPayFailure(info,
                                            new PayResult(5001, "Pay order verify fail"));
                                retryDialog.dismiss();
                                Statistics.upload(context, Statistics.StatEvent.gp_pay_check, "0", 5001, "Pay order verify fail");
                            }
                        }
                )
                .setCancelable(false)
                .create();
        retryDialog.setCanceledOnTouchOutside(false);
        retryDialog.show();
    }

    private static void showLoading(boolean isShowText) {
        // The existing dialog is reused unless it has no owner activity or its owner is finishing.
        // Otherwise a new one is built on the current activity field, with its style found by
        // name.
        if (loadingDialog == null || loadingDialog.getOwnerActivity() == null || loadingDialog.getOwnerActivity().isFinishing()) {
            int style = activity.getResources().getIdentifier("PayLoadingDialog", "style", activity.getPackageName());
            loadingDialog = new PayLoadingDialog(activity, style);
        }
        loadingDialog.show();
        // Text is shown during purchase verification and retry, and hidden during the preorder
        // request.
        loadingDialog.showText(isShowText);
    }

    private static void consumeUnconsumed() {
        // Skips the query when the cache returns null or an empty list.
        List<String> list = purchaseCache.getSkus();
        if (list != null) {
            GameSdkLog.debug(list.toString());
        }
        if (list == null || list.size() <= 0)
            return;
        queryInventory(list);
    }

    private static void queryInventory(List<String> skuList) {
        // Async query with true, for the cached SKUs only. A failed query or a disposed client
        // leaves the cache unchanged for the next setup.
        billingClient.queryInventoryAsync(true, skuList, new BillingClient.InventoryListener() {
            @Override
            public void onInventory(PayResult result, Inventory inventory) {
                if (billingClient == null || result.isFailure()) {
                    return;
                }
                List<Purchase> purchaseList = new ArrayList<Purchase>();
                // Collects the purchase of every owned SKU the inventory reports, so all of them
                // are consumed in one batch.
                for (String sku : inventory.getAllOwnedSkus()) {
                    purchaseList.add(inventory.getPurchase(sku));
                }
                consumeAll(purchaseList);
            }
        });
    }

    private static void consumeAll(List<Purchase> purchases) {
        billingClient.consumeAllAsync(purchases, new BillingClient.ConsumeListener() {
            @Override
            public void onConsumeAllFinished(List<Purchase> purchases, List<PayResult> results) {
                // Results are matched to purchases by index. Failures stay cached and successes
                // are removed from the cache.
                for (int i = 0; i < purchases.size(); i++) {
                    Purchase purchase = purchases.get(i);
                    PayResult result = results.get(i);
                    if (result.isFailure()) {
                        handleUnconsumed(purchase);
                    } else {
                        handleConsumeSuccess(purchase);
                    }
                }
            }
        });
    }

    public static boolean payResultHandler(int requestCode, int resultCode, Intent data) throws PayException {
        // Before setup succeeds this reports the same 5000 failure as pay, but as a thrown
        // PayException rather than a listener call.
        if (!setupSuccess || billingClient.isDisposed()) {
            Statistics.upload(context, Statistics.StatEvent.gp_pay_state, "0", "Can not connect to Google play");
            throw new PayException(5000, "Can not connect to Google play");
        }
        // Returns the billing client's answer. The purchase listener given to launchPurchaseFlow
        // is reached through this call.
        return billingClient.handleActivityResult(requestCode, resultCode, data);
    }

}
