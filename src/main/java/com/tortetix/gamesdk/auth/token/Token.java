/*
 * Parses a token JSON string into an access token and an expiry value; since TokenStore builds it
 * both when saving and when loading, expiresIn then holds an absolute time in milliseconds.
 */
package com.tortetix.gamesdk.auth.token;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Access token parsed from a JSON response.
 */
public class Token {

    private String accessToken;
    private long expiresIn;

    public Token( String response) {
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(response)) {
            try {
                jsonObject = new JSONObject(response);
            } catch (JSONException e) {
                expiresIn = 0;
                e.printStackTrace();
            }
            if (null != jsonObject) {
                // optString and optLong give an empty string and zero for missing keys, while an
                // empty or unparsable response leaves accessToken null.
                accessToken = jsonObject.optString("access_token");
                expiresIn = jsonObject.optLong("expires_in");
            }
        }
    }


    public boolean isValid(){
        return false;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString(){
        return accessToken + " - " + expiresIn;
    }

}
