package com.tortetix.gamesdk.facebook.callback;

/**
 * Result of a Facebook login; called on the main thread. Success carries the game's openid.
 */
public interface FacebookLoginCallback {

    /**
     * openId is never empty here. An empty one arrives through onError.
     */
    void onSuccess(String openId);

    void onCancel();

    void onError(Exception e);
}
