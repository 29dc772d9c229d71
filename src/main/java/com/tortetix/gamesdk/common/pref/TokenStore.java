/*
 * Persists the token JSON in preferences under one key, rewriting expires_in from relative seconds
 * to an absolute time before saving.
 */
package com.tortetix.gamesdk.common.pref;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tortetix.gamesdk.GameSdkLog;
import com.tortetix.gamesdk.auth.token.Token;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * token管理
 */
public class TokenStore extends PrefsStore {
    private static String tokenKey = "TOKEN_KEY";

    public static Token saveToken(@NonNull String response) {
        JSONObject output = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // For example, expires_in 3600 with the clock at 1,000,000 ms becomes 1,000,000 +
            // 3,600,000 = 4,600,000.
            long expiresIn = System.currentTimeMillis() + jsonObject.optLong("expires_in") * 1000;
            output = jsonObject.put("expires_in", expiresIn);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Token token = null;
        // Unparsable input saves nothing and returns null, leaving any earlier stored token in
        // place.
        if (output != null) {
            token = new Token(output.toString());
            putValue(tokenKey, output.toString());
        }
        return token;
    }

    public static Token loadToken() {
        String save = getValue(tokenKey);

        // Logs only whether a token exists, never its contents.
        GameSdkLog.debug("get token : " + (TextUtils.isEmpty(save) ? "empty" : "***"));

        Token token = null;
        if (!TextUtils.isEmpty(save)) {
            token = new Token(save);
        }
        return token;
    }

    public static void clearToken() {
        removeValue(tokenKey);
    }
}
