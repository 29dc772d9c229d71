package com.tortetix.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.widget.Toast;

import com.appsflyer.f;
import com.gau.go.gostaticsdk.StatisticsManager;
import com.tortetix.gamesdk.component.ComponentInit;
import com.tortetix.gamesdk.bootstrap.SdkBootstrap;
import com.tortetix.gamesdk.feedback.FeedbackManager;
import com.tortetix.gamesdk.common.bean.GomoUser;
import com.tortetix.gamesdk.common.bean.OrderInfo;
import com.tortetix.gamesdk.common.device.DeviceInfo;
import com.tortetix.gamesdk.auth.token.TokenManager;
import com.tortetix.gamesdk.auth.openid.OpenIdManager;
import com.tortetix.gamesdk.facebook.FacebookSdkManager;
import com.tortetix.gamesdk.facebook.callback.FacebookGetFriendsCallback;
import com.tortetix.gamesdk.facebook.callback.FacebookInviteCallback;
import com.tortetix.gamesdk.facebook.callback.FacebookLoginCallback;
import com.tortetix.gamesdk.facebook.callback.FacebookPermissionRequestCallback;
import com.tortetix.gamesdk.facebook.callback.FacebookShareCallback;
import com.tortetix.gamesdk.pay.GooglePayManager;
import com.tortetix.gamesdk.pay.callback.IPayListener;
import com.tortetix.gamesdk.pay.callback.PatcherListener;
import com.tortetix.gamesdk.pay.core.PayResult;
import com.tortetix.gamesdk.pay.order.PatcherDialog;
import com.tortetix.gamesdk.statistics.StatisticsHelper;

import java.io.File;
import java.util.List;

public class GameSdkApi {

    public static final String DEFAULT_HEADER = "game-sdk-client/1.0";
    public static final String USER_AGENT = "User-Agent";
    public static final String USER_SIGN = "X-Auth-Token";

    /**
     * Null until init runs; enableLog and enableTest read it, so they should only be called after
     * init.
     */
    public static Context sContext = null;

    public static String sBase64PublicKey;
    public static String sClientId;
    public static String sAppSecret;

    private static boolean isTest = false;

    /**
     * 初始化SDK - 必须调用该方法
     *
     * @param context application context
     */
    public static void init(@NonNull Application context) {
        // Stored first because the credential read and the log checks below use sContext.
        sContext = context;

        // Only probes for the statistics jar and logs a hint; init carries on either way, and the
        // later StatisticsManager calls need the class to be present.
        try {
            Class.forName("com.gau.go.gostaticsdk.StatisticsManager");
        } catch (ClassNotFoundException e) {
            GameSdkLog.log("Need to add staticssdk_vxxx_svnxxx.jar in mode");
        }

        /**
         * if developer did not compile facebook,will not initialize facebook sdk
         */
        try {
            // Facebook is optional: when its SDK class is absent, FacebookSdkManager is never
            // initialised, and the facebook* methods below rely on it having been set up.
            Class.forName("com.facebook.FacebookSdk");
            FacebookSdkManager.init(context);
        } catch (ClassNotFoundException e) {
            GameSdkLog.log("did not compile facebook sdk");
        }

        /**
         * fetch manifest data
         * Result有3项，0：clientId，1：appSecret，2: base64publicKey
         */
        String[] credentials = DeviceInfo.getClientCredentials(sContext);

        sClientId = credentials[0];
        sAppSecret = credentials[1];
        sBase64PublicKey = credentials[2];

        /**
         * check manifest data
         */
        if (TextUtils.isEmpty(sClientId)) {
            GameSdkLog.log("application gomo_game_app_clientid can not be empty ");
        }
        if (TextUtils.isEmpty(sAppSecret)) {
            GameSdkLog.log("application gomo_game_app_secret can not be empty ");
        }
        if (TextUtils.isEmpty(sBase64PublicKey)) {
            GameSdkLog.log("application gomo_game_rsa_publicKey can not be empty ");
        }


        // Statistics, crash reporting and components are set up before Google Pay;
        // GooglePayManager receives the public key read above, so it must run after the manifest
        // read.
        StatisticsHelper.init();

        SdkBootstrap.init(context);
        ComponentInit.init(context);

        /**
         * google pay initialize
         */
        GooglePayManager.init(context, sBase64PublicKey);

        //open log on debug mode
        File file = new File(Environment.getExternalStorageDirectory() + "/gamesdk");
        // The SDK's own log output, the AppsFlyer log flag and the statistics log are switched on
        // only if a "gamesdk" folder exists at the root of external storage, so debug logging can
        // be turned on without touching code.
        if (file.exists()) {
            GameSdkLog.setLogEnabled(true);
            f.a().a(true);
            StatisticsManager.getInstance(sContext).enableLog(true);
        }

        GameSdkLog.log("game sdk init success");
    }


    /**
     * log enable
     *
     * @param enable true if allow to enable
     */
    public static void enableLog(boolean enable) {
        StatisticsManager.getInstance(sContext).enableLog(enable);
        GameSdkLog.setLogEnabled(enable);
    }

    /**
     * Without init, sContext is null and the flag stays unchanged, so the call does nothing at
     * all. When it does run, a toast saying "test environment" is shown when test is true.
     */
    public static void enableTest(boolean test) {
        if (sContext != null) {
            if (test) {
                Toast.makeText(sContext, "测试环境", Toast.LENGTH_LONG).show();
            }
            isTest = test;
        }
    }

    public static boolean isTest() {
        return isTest;
    }

    /**
     * all function must need login before use.
     *
     * @param openId openId
     * @return true if current login
     */
    public static boolean loginStatus(String openId) {
        return OpenIdManager.isCurrentOpenId(openId);
    }

    /**
     * make sure that application has opened network before use guest login;
     * example ： Welcome Page
     * <p>
     * it is not allowed to use in main thread
     *
     * @return openId
     */
    @Deprecated
    @WorkerThread
    public static String guestlogin() {
        String accessToken = TokenManager.requestAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            return OpenIdManager.fetchOpenId(accessToken, 1);
        } else {
            return OpenIdManager.loadOpenIdFromAccount();
        }
    }

    @WorkerThread
    public static GomoUser guestLogin() {
        String accessToken = TokenManager.requestAccessToken();
        String openId;
        if (!TextUtils.isEmpty(accessToken)) {
            openId = OpenIdManager.fetchOpenId(accessToken, 1);
        } else {
            openId = OpenIdManager.loadOpenIdFromAccount();
        }

        return new GomoUser(openId);
    }

    /**
     * facebook 登录
     *
     * @param activity activity
     * @param callback callback
     */
    public static void facebookLogin(@NonNull Activity activity, FacebookLoginCallback callback) {
        FacebookSdkManager.login(activity, callback);
    }

    /**
     * facebook登出
     */
    public static void facebookLogout() {
        FacebookSdkManager.logout();
    }

    /**
     * facebook 登录结果处理
     * FacebookSdk回调处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void facebookResultHandler(int requestCode, int resultCode, Intent data) {
        FacebookSdkManager.loginResultHandler(requestCode, resultCode, data);
    }

    /**
     * 验证权限
     *
     * @param permissions
     * @return result of the permission check
     */
    public static boolean checkFacebookPermissions(List<String> permissions) {
        return FacebookSdkManager.checkPermissions(permissions);
    }

    /**
     * facebook 请求写权限，需要facebook审核
     *
     * @param activity    activity
     * @param permissions permission
     * @param callback    callback
     */
    public static void facebookPublishPermissionsRequest(Activity activity, List<String> permissions,
                                                         FacebookPermissionRequestCallback callback) {
        FacebookSdkManager.facebookRequestPublishPermissions(activity, permissions, callback);
    }

    /**
     * facebook 请求读权限
     *
     * @param activity    activity
     * @param permissions permission
     * @param callback    callback
     */
    public static void facebookReadPermissionsRequest(Activity activity, List<String> permissions,
                                                      FacebookPermissionRequestCallback callback) {
        FacebookSdkManager.facebookRequestReadPermissions(activity, permissions, callback);
    }

    /**
     * transfer permission and share content.
     *
     * @param activity           activity
     * @param contentTitle       title
     * @param contentDescription description
     * @param imageUrl           imageUrl
     * @param contentUrl         contentUrl
     * @param callback           share callback
     */
    public static void facebookShare(@NonNull Activity activity, String contentTitle, String contentDescription,
                                     String imageUrl, String contentUrl, @Nullable FacebookShareCallback callback) {
        FacebookSdkManager.share(activity, contentTitle, contentDescription, imageUrl,
                contentUrl, callback);
    }

    /**
     * facebook 邀请好友
     *
     * @param activity     activity
     * @param appLinkUrl   appLinkUrl
     * @param previewImage previewImage
     * @param callback     callback
     */
    public static void facebookInvite(@NonNull Activity activity, String appLinkUrl, String previewImage,
                                      @Nullable FacebookInviteCallback callback) {
        FacebookSdkManager.invite(activity, appLinkUrl, previewImage, callback);
    }

    /**
     * facebook 获取游戏好友
     *
     * @param callback
     */
    public static void facebookGetFriends(FacebookGetFriendsCallback callback) {
        FacebookSdkManager.getFriends(callback);
    }

    /**
     * 购买商品
     *
     * @param activity    activity
     * @param openId      openId
     * @param sku         sku
     * @param requestCode requestCode
     * @param extraData   extraData
     * @param listener    listener
     */
    public static void pay(@NonNull Activity activity, String openId, String sku, int requestCode,
                           String extraData, IPayListener listener) {
        // The order is built before the check so that the failure callback can report which order
        // was rejected.
        OrderInfo orderInfo = new OrderInfo(openId, sku, extraData, "", false);
        // Payment only proceeds for the currently logged-in openId; otherwise the listener gets
        // code -1, or nothing happens if the listener is null.
        if (OpenIdManager.isCurrentOpenId(openId)) {
            orderInfo.setOpenId(openId);
            GooglePayManager.pay(activity, requestCode, orderInfo, listener);
        } else {
            if (listener != null) {
                listener.onPayFailure(orderInfo, new PayResult(-1, "openid error"));
            }
        }
    }

    /**
     * 支付结果处理
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     * @return result of handling
     */
    public static boolean payResultHandler(int requestCode, int resultCode, Intent data) {
        return GooglePayManager.payResultHandler(requestCode, resultCode, data);
    }

    /**
     * 推单接口
     *
     * @param openId         openId
     * @param patchCode      patchCode
     * @param email          email
     * @param patcherListener patcherListener
     */
    public static void patcher(String openId, String patchCode, String email, PatcherListener patcherListener) {
        PatcherDialog.submitPatcher(openId, patchCode, email, patcherListener);
    }

    /**
     * Unlike patcher, no openId is passed here; the dialog gathers the order details itself.
     */
    public static void patcherWithUI(Activity activity, String deviceId, PatcherListener patcherListener) {
        PatcherDialog.showPatcherDialog(activity, deviceId, patcherListener);
    }

    /**
     * 上传反馈信息
     *
     * @param filePaths 图片文件路径
     * @param email     email
     * @param content   content
     * @param listener  上传结果结果
     */
    public static void feedback(List<String> filePaths, String email, String content, FeedbackListener listener) {
        FeedbackManager.submit(filePaths, email, content, listener);
    }

}
