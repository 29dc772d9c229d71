package com.tortetix.gamesdk.facebook.callback;

/**
 * Result of a Facebook app invite; called on the main thread.
 */
public interface FacebookInviteCallback {

    /**
     * Carries no data: success only means the invite dialog completed.
     */
    void onSuccess();

    void onCancel();

    void onError(Exception e);
}
