package com.tortetix.gamesdk;

/**
 * Result of submitting feedback; called on the main thread.
 */
public interface FeedbackListener {

    void onSuccess();

    void onFailure(Exception e);
}
