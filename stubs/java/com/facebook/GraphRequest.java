/*
 * Stand-in for the Facebook SDK's Graph API request (sign-in service), for the friends list only.
 * The stand-in graph knows no friends: a signed-in user gets an empty list, no user an error.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

public class GraphRequest {

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken mToken;
    private final GraphJSONArrayCallback mCallback;

    private GraphRequest(AccessToken token, GraphJSONArrayCallback callback) {
        mToken = token;
        mCallback = callback;
    }

    public static GraphRequest newMyFriendsRequest(AccessToken token, GraphJSONArrayCallback callback) {
        return new GraphRequest(token, callback);
    }

    /**
     * Unlike the Facebook SDK, nothing is sent: any token gets an empty list.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mToken == null) {
                mCallback.onCompleted(null, new GraphResponse(
                        new FacebookRequestError("An active access token must be used")));
            } else {
                mCallback.onCompleted(new JSONArray(), new GraphResponse(null));
            }
        });
    }
}
