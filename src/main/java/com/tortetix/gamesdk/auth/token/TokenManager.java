/*
 * Keeps the current access token in a static cache backed by TokenStore. getToken loads from the
 * store lazily and setToken writes through to it. The two request methods fetch a fresh token from
 * FeedbackManager whenever the cache is empty or isValid reports false, store the body with
 * setToken, then read the result back through getAccessToken. Only requestAccessToken reports
 * outcomes to Statistics.
 */
package com.tortetix.gamesdk.auth.token;

import android.text.TextUtils;

import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.net.FeedbackManager;
import com.tortetix.gamesdk.net.response.HttpResponse;
import com.tortetix.gamesdk.common.pref.TokenStore;
import com.tortetix.gamesdk.statistics.Statistics;

public class TokenManager {
    private static Token cachedToken;

    /**
     * Sets tokenString same as saveToken
     *
     * @param response JSON string containing Token
     */
    public static void setToken(String response) {
        if (TextUtils.isEmpty(response)) {
            TokenStore.clearToken();
            cachedToken = null;
        } else {
            // saveToken returns null for a body that is not JSON, so the cache is cleared and the
            // next getToken reloads whatever the store still holds.
            cachedToken = TokenStore.saveToken(response);
        }
    }

    /**
     * Gets the current Token.
     *
     * @return the current Token, or null.
     */
    public static Token getToken() {
        // While the store is empty this stays null, so every call reads the store again.
        if (cachedToken == null)
            cachedToken = TokenStore.loadToken();

        return cachedToken;
    }

    /**
     * Gets the current accessToken.
     *
     * @return the current accessToken, or null.
     */
    public static String getAccessToken() {
        Token token = getToken();
        return null != token ? token.getAccessToken() : null;
    }

    public static String requestAccessToken() {
        Token token = getToken();

        if (token == null || !token.isValid()) {// 如果有效，则不用重新获取

            HttpResponse response = FeedbackManager.requestToken("openid", "token");

            try {
                if (response != null) {
                    if (response.isSuccess()) {
                        String body = response.getBody();
                        if (!TextUtils.isEmpty(body)) {
                            setToken(body);
                            Statistics.upload(GameSdkApi.sContext, Statistics.StatEvent.au_opt, "1");
                        }
                    } else {
                        Statistics.upload(GameSdkApi.sContext, Statistics.StatEvent.au_opt, "0",
                                response.getCode(), response.getBody());
                    }
                }
            } catch (Exception e) {
                //异常
                Statistics.upload(GameSdkApi.sContext, Statistics.StatEvent.au_opt, "0", e.toString());
            }
        }

        // Read from the cache rather than from the response, so a failed request returns the
        // earlier token's value or null.
        return getAccessToken();
    }


    public static String getSocialAccessToken(String socialType) {

        Token token = getToken();

        if (token == null || !token.isValid()) {// 如果有效，则不用重新获取
            HttpResponse response = FeedbackManager.requestSocialToken("social_type", socialType);

            try {
                if (response != null) {
                    if (response.isSuccess()) {
                        String body = response.getBody();
                        if (!TextUtils.isEmpty(body)) {
                            // Failures here are silent: no Statistics event is sent and the cached
                            // token is returned unchanged.
                            setToken(body);
                        }
                    }
                }
            } catch (Exception e) {
                //异常
            }
        }

        return getAccessToken();
    }


}
