/*
 * Asks the server to deliver an order on a background thread and reports the outcome on the main
 * thread. deliver starts a new thread that calls FeedbackManager.requestDelivery, reads
 * errorResult.errorCode from the body, and posts a Runnable to a main-looper Handler that calls
 * the DeliveryListener and uploads a gp_pay_delivery statistic. Only the code "SUCCESS" counts as
 * delivered; any other code, a parse error, an unsuccessful response or no response at all is a
 * failure. With a null listener nothing is posted, so no statistic is uploaded either.
 */
package com.tortetix.gamesdk.pay.order;

import android.os.Handler;
import android.os.Looper;

import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.net.FeedbackManager;
import com.tortetix.gamesdk.net.response.HttpResponse;
import com.tortetix.gamesdk.pay.callback.DeliveryListener;
import com.tortetix.gamesdk.statistics.Statistics;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDelivery {

    /**
     * 发货
     *
     * @param deliveryListener 发货回调接口
     */
    public static void deliver(final String openId, final String orderId, final DeliveryListener deliveryListener) {
        // Bound to the main looper, so every listener call and statistics upload below runs on the
        // UI thread whatever thread called deliver.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                // The request returns its response directly, which is why it runs on its own
                // thread; a null return means no response arrived.
                final HttpResponse response = FeedbackManager.requestDelivery(openId, orderId);
                if (response != null && response.isSuccess()) {
                    String body = response.getBody();
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // A body without an "errorResult" object throws a JSONException, which the
                        // catch below reports as a failure.
                        JSONObject errorObject = jsonObject.getJSONObject("errorResult");
                        String errorCode = errorObject.optString("errorCode");
                        final String errorMsg = errorObject.optString("errorMsg");
                        // A missing errorCode gives an empty string, which falls to default and is
                        // reported as a failure.
                        switch (errorCode) {
                            case "SUCCESS":
                                if (deliveryListener != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            deliveryListener.onSuccess();
                                            Statistics.upload(GameSdkApi.sContext, Statistics.StatEvent.gp_pay_delivery, "1");
                                        }
                                    });
                                }
                                break;

                            // FAIL and INVALID_PARAM fall through to default, so every code other
                            // than SUCCESS is handled the same way.
                            case "FAIL":

                            case "INVALID_PARAM":

                            default:
                                if (deliveryListener != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            deliveryListener.onFailure(new Exception(errorMsg));
                                            // Server-side rejections are uploaded with code -1,
                                            // unlike the unsuccessful-response path below, which
                                            // passes response.getCode(); errorMsg is empty if the
                                            // server left it out.
                                            Statistics.upload(GameSdkApi.sContext, Statistics.StatEvent.gp_pay_delivery, "0", -1, errorMsg);
                                        }
                                    });
                                }
                                break;
                        }
                    } catch (final JSONException e) {
                        // Covers a body that is not JSON or lacks errorResult; the listener
                        // receives the JSONException itself and its message is uploaded with code
                        // -1.
                        if (deliveryListener != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    deliveryListener.onFailure(e);
                                    Statistics.upload(GameSdkApi.sContext, Statistics.StatEvent.gp_pay_delivery, "0", -1, e.getMessage());
                                }
                            });
                        }
                    }
                } else {
                    if (deliveryListener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A non-null response here was received but isSuccess() was false.
                                if (response != null) {
                                    deliveryListener.onFailure(new Exception(response.getMessage()));
                                    Statistics.upload(GameSdkApi.sContext, Statistics.StatEvent.gp_pay_delivery, "0", response.getCode(), response.getMessage());
                                } else {
                                    deliveryListener.onFailure(new Exception("can't connect to server"));
                                    // This upload carries no numeric code, as there is no response
                                    // to take one from.
                                    Statistics.upload(GameSdkApi.sContext, Statistics.StatEvent.gp_pay_delivery, "0", "can't connect to server");
                                }
                            }
                        });
                    }
                }
            }
        }.start();
    }
}
