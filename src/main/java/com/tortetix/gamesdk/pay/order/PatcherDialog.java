/*
 * Shows a dialog where the user enters a patch code and an email for an order, validates them,
 * submits them to the server and hands the result to the caller. showPatcherDialog builds the
 * dialog from resources looked up by name, checks the input with checkInput, shows the shared
 * loading dialog and calls submitPatcher with a wrapper listener that forwards the result and then
 * dismisses both dialogs. submitPatcher reads errorResult and, on SUCCESS, the data object into an
 * OrderInfo, uploading a gp_pay_patcher statistic for each outcome.
 */
package com.tortetix.gamesdk.pay.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.common.bean.OrderInfo;
import com.tortetix.gamesdk.common.device.DeviceInfo;
import com.tortetix.gamesdk.net.FeedbackManager;
import com.tortetix.gamesdk.net.ResponseCallback;
import com.tortetix.gamesdk.net.response.HttpResponse;
import com.tortetix.gamesdk.pay.callback.PatcherListener;
import com.tortetix.gamesdk.statistics.Statistics;
import com.tortetix.gamesdk.widget.PayLoadingDialog;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PatcherDialog {
    /**
     * Shared by every dialog this class shows; showLoadingDialog replaces it when its owner
     * activity is gone or finishing, and the submit callbacks dismiss it.
     */
    private static PayLoadingDialog loadingDialog;

    public static void showPatcherDialog(final Activity activity, final String orderId, final PatcherListener listener) {
        // Layout and view IDs are resolved by name at run time against
        // DeviceInfo.getDefaultPackageName(); getIdentifier returns 0 for a name it cannot find.
        View dialogView = LayoutInflater.from(activity).inflate(
                activity.getResources().
                        getIdentifier("gogame_patcher_dialog", "layout", DeviceInfo.getDefaultPackageName()), null);
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        final EditText patchCode = dialogView.findViewById(getResourceId(activity, "patchCode"));
        final EditText email = dialogView.findViewById(getResourceId(activity, "email"));
        // Input is checked on each tap; invalid input only shows a toast and leaves the dialog
        // open for another try.
        dialogView.findViewById(getResourceId(activity, "patcher")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String code = patchCode.getText().toString();
                String emailStr = email.getText().toString();
                if (!checkInput(code, emailStr)) {
                    Toast.makeText(activity, "please input right patchCode and email", Toast.LENGTH_SHORT).show();
                } else {
                    showLoadingDialog(activity);
                    // The wrapper forwards the result to the caller first, then closes the entry
                    // dialog and the loading dialog, so both close on success and on failure
                    // alike.
                    submitPatcher(orderId, code, emailStr, new PatcherListener() {
                        @Override
                        public void onSuccess(OrderInfo orderInfo) {
                            listener.onSuccess(orderInfo);
                            dialog.dismiss();
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onFailure(String errorCode, Exception e) {
                            listener.onFailure(errorCode, e);
                            dialog.dismiss();
                            loadingDialog.dismiss();
                        }
                    });
                }
            }
        });
        // Taps outside the dialog do not close it; it closes once a submission completes.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private static void showLoadingDialog(Activity activity) {
        // Reuses the dialog only while its owner activity exists and is not finishing; otherwise a
        // new one is bound to the given activity.
        if (loadingDialog == null || loadingDialog.getOwnerActivity() == null || loadingDialog.getOwnerActivity().isFinishing()) {
            int themeId = activity.getResources().getIdentifier("PayLoadingDialog", "style", DeviceInfo.getDefaultPackageName());
            loadingDialog = new PayLoadingDialog(activity, themeId);
        }
        loadingDialog.show();
        loadingDialog.showText(false);
        loadingDialog.hideBackground();
    }

    private static int getResourceId(Context context, String name) {
        return context.getResources().getIdentifier(
                name, "id", DeviceInfo.getDefaultPackageName());
    }

    private static boolean checkInput(String code, String emailStr) {
        // Digits only, 10 to 50 of them: 1234567890 passes, while 123456789 (nine digits) and
        // 12345abcde fail.
        boolean codeValid = Pattern.matches("^([0-9]{10,50})$", code);
        // The local part starts and ends with a letter or digit and has no two separators in a
        // row; the lookahead says so without nested quantifiers, which backtrack exponentially.
        boolean emailValid = Pattern.matches("^(?!.*[-|\\.]{2})[a-z0-9A-Z][-|\\.a-z0-9A-Z]*[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$", emailStr);
        return codeValid && emailValid;
    }

    /**
     * Reports each outcome to listener, if non-null, with an error code string that is the
     * server's errorCode, JSON_EXCEPTION or SERVER_ERROR.
     */
    public static void submitPatcher(final String orderId, String patchCode, String email, final PatcherListener listener) {
        FeedbackManager.requestPatcher(orderId, patchCode, email, new ResponseCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                String body;
                try {
                    // A null body or a body without errorResult throws a JSONException, which the
                    // catch below reports as "JSON_EXCEPTION".
                    body = response.getBody();
                    JSONObject jsonObject = new JSONObject(body);
                    JSONObject errorObject = jsonObject.getJSONObject("errorResult");
                    String errorCode = errorObject.optString("errorCode");
                    String errorMsg = errorObject.optString("errorMsg");
                    // Only a success needs "data"; a failure response usually has none.
                    JSONObject dataObject = "SUCCESS".equals(errorCode)
                            ? jsonObject.getJSONObject("data") : new JSONObject();
                    // For a failure dataObject is empty, so both values are empty strings and go
                    // unused.
                    String productId = dataObject.optString("productId");
                    String verificationId = dataObject.optString("verificationId");
                    if ("SUCCESS".equals(errorCode)) {
                        if (listener != null) {
                            // productId and verificationId come from data and are empty strings if
                            // the server left them out.
                            OrderInfo orderInfo = new OrderInfo(orderId, productId, "", verificationId, true);
                            listener.onSuccess(orderInfo);
                        }
                        Statistics.upload(GameSdkApi.sContext, Statistics.StatEvent.gp_pay_patcher, "1");
                    } else {
                        if (listener != null) {
                            listener.onFailure(errorCode, new Exception(errorMsg));
                        }
                        Statistics.upload(GameSdkApi.sContext, Statistics.StatEvent.gp_pay_patcher, "0", errorMsg);
                    }
                } catch (JSONException e) {
                    // Unlike the other paths, here the statistic is uploaded before the listener
                    // is called.
                    Statistics.upload(GameSdkApi.sContext, Statistics.StatEvent.gp_pay_patcher, "0", e.toString());
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure("JSON_EXCEPTION", e);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Transport failures get the fixed code SERVER_ERROR rather than a server
                // errorCode.
                if (listener != null) {
                    listener.onFailure("SERVER_ERROR", e);
                }
                Statistics.upload(GameSdkApi.sContext, Statistics.StatEvent.gp_pay_patcher, "0", e.toString());
            }
        });
    }

}
