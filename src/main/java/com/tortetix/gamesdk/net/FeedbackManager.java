package com.tortetix.gamesdk.net;

import android.content.Context;
import android.net.Uri;

import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.GameSdkLog;
import com.tortetix.gamesdk.common.crypto.Base64Util;
import com.tortetix.gamesdk.common.device.DeviceInfoEncoder;
import com.tortetix.gamesdk.net.request.HttpRequest;
import com.tortetix.gamesdk.net.response.HttpResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * The SDK's calls to the game server. Every request is signed (X-Auth-Token) and carries the
 * query params client_id and device (DeviceInfoEncoder's Base64 device info). The blocking calls
 * return null when the server can't be reached.
 */
public class FeedbackManager {

    /**
     * Every request path is appended to this base url.
     */
    private static final String SERVER = "http://game-server.example";

    /** POST /oauth/token, params scope, response_type: JSON access_token, expires_in. */
    public static HttpResponse requestToken(String scope, String responseType) {
        return send(builder("/oauth/token", HttpMethod.POST)
                .addParam("scope", scope).addParam("response_type", responseType));
    }

    /** POST /oauth/token, param paramName=socialType (e.g. social_type=facebook). */
    public static HttpResponse requestSocialToken(String paramName, String socialType) {
        return send(builder("/oauth/token", HttpMethod.POST).addParam(paramName, socialType));
    }

    /** GET /oauth/openid, param access_token: JSON openid. */
    public static HttpResponse requestOpenId(String accessToken) {
        return send(builder("/oauth/openid", HttpMethod.GET).addParam("access_token", accessToken));
    }

    /** POST /pay/preorder, params openid, package_name, product_id. */
    public static HttpResponse requestPreorder(String openId, String packageName, String productId) {
        return send(builder("/pay/preorder", HttpMethod.POST).addParam("openid", openId)
                .addParam("package_name", packageName).addParam("product_id", productId));
    }

    /** POST /pay/delivery, params openid, order_id (the preorder's verificationId), as GooglePayManager passes them. */
    public static HttpResponse requestDelivery(String openId, String orderId) {
        return send(builder("/pay/delivery", HttpMethod.POST).addParam("openid", openId)
                .addParam("order_id", orderId));
    }

    /**
     * POST /pay/check, params google_order_id, openid, purchase_data, product_id, signature,
     * price, order_id (the preorder's verificationId).
     */
    public static HttpResponse requestPayCheck(String googleOrderId, String openId, String purchaseData,
                                               String productId, String signature, String price,
                                               String orderId) {
        return send(builder("/pay/check", HttpMethod.POST).addParam("google_order_id", googleOrderId)
                .addParam("openid", openId).addParam("purchase_data", purchaseData)
                .addParam("product_id", productId).addParam("signature", signature)
                .addParam("price", price).addParam("order_id", orderId));
    }

    /** POST /pay/patcher, params order_id, patch_code, email; the callback runs on the main thread. */
    public static void requestPatcher(String orderId, String patchCode, String email, ResponseCallback callback) {
        // Unlike the blocking calls, this returns at once. The result arrives only through the
        // callback.
        builder("/pay/patcher", HttpMethod.POST).addParam("order_id", orderId)
                .addParam("patch_code", patchCode).addParam("email", email).build().enqueue(callback);
    }

    /** POST /feedback, form body: email, content, and file0, file1, ... each a file's bytes in Base64. */
    public static HttpResponse requestFeedback(Context context, String email, String content, List<String> filePaths) {
        // Email and content are percent-encoded, so an & or = inside them can't split the form
        // fields.
        StringBuilder body = new StringBuilder("email=" + Uri.encode(email) + "&content=" + Uri.encode(content));
        if (filePaths != null) {
            // sent counts only files read successfully, so field numbers have no gaps. If the
            // second of three paths fails, the third goes out as file1.
            for (int i = 0, sent = 0; i < filePaths.size(); i++) {
                try {
                    // Base64 text can hold +, / and =, so it is percent-encoded again for the form
                    // body.
                    String file = Uri.encode(Base64Util.encode(readFile(filePaths.get(i))));
                    body.append("&file").append(sent++).append('=').append(file);
                } catch (IOException e) {
                    GameSdkLog.log("Https", "feedback file " + filePaths.get(i) + " : " + e);
                }
            }
        }
        return send(builder("/feedback", HttpMethod.POST)
                .addHeader("Content-Type", "application/x-www-form-urlencoded").body(body.toString()));
    }

    /** POST /crash/report, form body: package, report (a crash report file's text). */
    public static HttpResponse requestCrashReport(String packageName, String report) {
        return send(builder("/crash/report", HttpMethod.POST)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .body("package=" + Uri.encode(packageName) + "&report=" + Uri.encode(report)));
    }

    private static HttpRequest.HttpRequestBuilder builder(String path, HttpMethod method) {
        // client_id and device go on every request. device is encoded afresh on each call.
        return new HttpRequest.HttpRequestBuilder().url(SERVER).path(path).method(method).signed(true)
                .addHeader(GameSdkApi.USER_AGENT, GameSdkApi.DEFAULT_HEADER)
                .addParam("client_id", GameSdkApi.sClientId)
                .addParam("device", DeviceInfoEncoder.encode(GameSdkApi.sContext));
    }

    private static HttpResponse send(HttpRequest.HttpRequestBuilder builder) {
        // Only IOException turns into null. Other exceptions reach the caller.
        try {
            return builder.build().execute();
        } catch (IOException e) {
            GameSdkLog.log("Https", e.toString());
            return null;
        }
    }

    /**
     * Reads the whole file into memory in 8 KB chunks. Throws if the path can't be opened or read.
     */
    public static byte[] readFile(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(new File(path))) {
            byte[] buf = new byte[8192];
            // read returns -1 at end of stream. With a non-empty buffer it never returns 0, so the
            // loop ends only there.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }
}
