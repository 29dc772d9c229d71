package com.tortetix.gamesdk.facebook.callback;

/**
 * Result of a Facebook share; called on the main thread. Success carries the id of the post.
 */
public interface FacebookShareCallback {

    /**
     * postId comes straight from the share result, unchecked.
     */
    void onSuccess(String postId);

    void onCancel();

    void onError(Exception e);
}
