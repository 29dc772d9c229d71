package com.tortetix.gamesdk.facebook.callback;

import org.json.JSONArray;

/**
 * Result of reading the user's friends who play the game; called on the main thread.
 */
public interface FacebookGetFriendsCallback {

    /**
     * The friends as the Graph request returned them.
     */
    void onSuccess(JSONArray friends);

    /**
     * The Graph response's error as an exception.
     */
    void onError(Exception e);
}
