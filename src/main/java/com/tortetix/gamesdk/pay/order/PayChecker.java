/*
 * Verifies a purchase with the server and reports to a PayCheckListener. checkOrder calls
 * FeedbackManager.requestPayCheck directly on the caller's thread, sending the purchase data and
 * the order's customer order ID, then reads errorResult. On SUCCESS it hands the body to
 * handleResult, which needs data.verifySuccess and data.paySuccess both true before marking the
 * order paid; every other outcome goes through notifyFailure or the JSON or network branches with
 * a reason string.
 */
package com.tortetix.gamesdk.pay.order;

import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.common.bean.OrderInfo;
import com.tortetix.gamesdk.net.FeedbackManager;
import com.tortetix.gamesdk.net.response.HttpResponse;
import com.tortetix.gamesdk.statistics.Statistics;

import org.json.JSONException;
import org.json.JSONObject;

public class PayChecker {

    /**
     * 查询订单
     */
    public static void checkOrder(final String appId, String gameUserId, String gomoSESSION, String
            googleInfo, String signature, final String payLoad,
                                  final OrderInfo orderInfo, final PayCheckListener payCheckListener) {
        // orderInfo must be non-null, since its customer order ID is read before the request is
        // sent.
        final HttpResponse response = FeedbackManager.requestPayCheck(appId, gameUserId, gomoSESSION, googleInfo, signature, payLoad, orderInfo.getCustomerOrderId());
        if (response != null) {
            try {
                String body = response.getBody();
                JSONObject jsonObject = new JSONObject(body);
                JSONObject errorObject = jsonObject.optJSONObject("errorResult");
                String errorCode = errorObject.optString("errorCode");
                final String errorMsg = errorObject.optString("errorMsg");
                // Only SUCCESS goes on to check data; FAIL, INVALID_PARAM and any other code, an
                // empty one included, are failures reported with the server's errorMsg.
                switch (errorCode) {

                    case "SUCCESS":
                        handleResult(payCheckListener, response, jsonObject, errorMsg, appId, orderInfo);
                        break;

                    case "FAIL":

                    case "INVALID_PARAM":

                    default:
                        notifyFailure(payCheckListener, response, errorMsg, appId, orderInfo);
                        break;

                }
            } catch (JSONException e) {
                // For a malformed body the exception text is uploaded, and the listener gets the
                // exception message as the reason.
                Statistics.upload(GameSdkApi.sContext, Statistics.StatEvent.gp_pay_check, "0", e.toString());
                e.printStackTrace();
                if (payCheckListener != null) {
                    payCheckListener.onFailure(orderInfo, e.getMessage());
                }
            }
        } else {
            // With no response the listener gets the fixed reason "net error" and no statistic is
            // uploaded.
            if (payCheckListener != null) {
                payCheckListener.onFailure(orderInfo, "net error");
            }
        }
    }

    /**
     * 处理查询的结果
     */
    private static void handleResult(PayCheckListener payCheckListener, HttpResponse response, JSONObject jsonObject, String errorMsg, String appId, OrderInfo orderInfo) {
        JSONObject dataObject = jsonObject.optJSONObject("data");
        // optBoolean gives false for a missing key, so absent flags count as failure;
        // verifySuccess true with paySuccess false still ends in notifyFailure.
        boolean verifySuccess = dataObject.optBoolean("verifySuccess");
        if (verifySuccess) {
            boolean paySuccess = dataObject.optBoolean("paySuccess");
            if (paySuccess) {
                Statistics.upload(GameSdkApi.sContext, Statistics.StatEvent.gp_pay_check, "1");
                if (payCheckListener != null) {
                    // The order is marked paid only when a listener exists to receive it.
                    orderInfo.setPay(true);
                    payCheckListener.onSuccess(orderInfo);
                }
            } else {
                notifyFailure(payCheckListener, response, errorMsg, appId, orderInfo);
            }
        } else {
            notifyFailure(payCheckListener, response, errorMsg, appId, orderInfo);
        }
    }

    /**
     * 通知失败
     */
    private static void notifyFailure(PayCheckListener payCheckListener, HttpResponse response, String errorMsg, String appId, OrderInfo orderInfo) {
        // Uploads the HTTP response code with appId as the detail text, including when the server
        // answered SUCCESS but a data flag was false.
        Statistics.upload(GameSdkApi.sContext, Statistics.StatEvent.gp_pay_check, "0", response.getCode(), appId);
        if (payCheckListener != null) {
            payCheckListener.onFailure(orderInfo, errorMsg);
        }
    }

    public interface PayCheckListener {

        void onSuccess(OrderInfo orderInfo);

        void onFailure(OrderInfo orderInfo, String reason);

    }
}
