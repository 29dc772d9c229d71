package com.tortetix.gamesdk.auth.openid;

import android.text.TextUtils;

import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.net.FeedbackManager;
import com.tortetix.gamesdk.net.response.HttpResponse;
import com.tortetix.gamesdk.common.device.DeviceInfo;
import com.tortetix.gamesdk.common.pref.OpenIdStore;
import com.tortetix.gamesdk.statistics.Statistics;

import org.json.JSONObject;

public class OpenIdManager {

    private static String cachedOpenId;

    /**
     * Saves the openId, or clears it when empty.
     *
     * @param openId the openId to save
     */
    public static void setOpenId(String openId) {
        // An empty value also clears the stored copy, and the cache becomes "" so the next
        // getOpenId reads the store again.
        if (TextUtils.isEmpty(openId)) {
            OpenIdStore.clearOpenId();
            cachedOpenId = "";
        } else {
            cachedOpenId = OpenIdStore.saveOpenId(openId);
        }
    }

    /**
     * Gets the current opendID.
     *
     * @return the current openId, or null.
     */
    public static String getOpenId() {
        // A null or "" cache always falls through to the store, so a cleared openId costs a store
        // read on every call.
        if (TextUtils.isEmpty(cachedOpenId))
            cachedOpenId = OpenIdStore.loadOpenId();
        return cachedOpenId;
    }

    /**
     * Fetches the openId for the access token, or the device one when no token is given.
     *
     * @return the openId.
     */
    public static String getOpenIdOrDefault(String accessToken) {

        // With no token, the device id is saved as the openId, replacing any stored one.
        if (TextUtils.isEmpty(accessToken)) {   //if accessToken is null or default
            return loadOpenIdFromAccount();
        }
        return fetchOpenId(accessToken, 0);
    }


    /**
     * @param accessToken the access token
     * @param mode        default mode is 0; 1 falls back to the account openId
     * @return opendID or accountOpenId
     */

    public static String fetchOpenId(String accessToken, int mode) {

        // Stays "" on a null response, a failed response, an empty body, a missing "openid" field
        // or any exception.
        String openId = "";

        try {
            HttpResponse response = FeedbackManager.requestOpenId(accessToken);

            if (response != null) {
                if (response.isSuccess()) {
                    String body = response.getBody();
                    if (!TextUtils.isEmpty(body)) {

                        JSONObject jsonObject = new JSONObject(body);
                        openId = jsonObject.optString("openid");
                    }
                } else {
                    // Only a non-success response is reported. A null response is dropped without
                    // a statistics event.
                    Statistics.upload(GameSdkApi.sContext, Statistics.StatEvent.get_openid, "0", response.getCode(), response.getMessage());
                }
            }
            // a failed or empty answer keeps the openId the user already has
            if (!TextUtils.isEmpty(openId)) {
                setOpenId(openId);
            }
        } catch (Exception e) {
            //异常
            Statistics.upload(GameSdkApi.sContext, Statistics.StatEvent.get_openid, "0", e.toString());
        }

        // Only mode 1 falls back to the device id. Mode 0 can return "" even when an openId is
        // stored.
        if (1 == mode) {
            if (TextUtils.isEmpty(openId))
                openId = loadOpenIdFromAccount();
        }

        return openId;
    }

    /**
     * 通过device获取openId
     *
     * @return
     */
    public static String loadOpenIdFromAccount() {
        // An empty device id clears the stored openId, so this can return "" or whatever the store
        // then loads.
        setOpenId(DeviceInfo.getDeviceId(GameSdkApi.sContext));
        return getOpenId();
    }


    /**
     * @param openId checkout openId
     * @return
     */
    public static boolean isCurrentOpenId(String openId) {
        // Empty input never matches, even when no openId is stored.
        return !TextUtils.isEmpty(openId) && TextUtils.equals(openId, getOpenId());
    }
}
