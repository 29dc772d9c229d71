/*
 * Keeps the game's openid under one key through PrefsStore; saveOpenId returns its argument, so a
 * call can store it and pass it on.
 */
package com.tortetix.gamesdk.common.pref;

/**
 * openId管理
 */
public class OpenIdStore extends PrefsStore {
    private static String openIdKey = "OPENID_KEY";

    public static String saveOpenId(String openId) {
        putValue(openIdKey, openId);
        return openId;
    }

    public static String loadOpenId() {
        return getValue(openIdKey);
    }

    public static void clearOpenId() {
        removeValue(openIdKey);
    }
}
