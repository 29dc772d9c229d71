/*
 * Stand-in for the Facebook SDK's CallbackManager (sign-in service): the login and the dialogs
 * register a handler for their request code; the host hands activity results to onActivityResult.
 * The stand-in's screens answer at once, posting their result the way an activity result arrives.
 */
package com.facebook;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {

    /** Handles the result of one request code. */
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, ResultHandler> mHandlers = new HashMap<>();

    public void register(int requestCode, ResultHandler handler) {
        mHandlers.put(requestCode, handler);
    }

    /** Returns whether the result was one of Facebook's. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = mHandlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }

    public void post(final int requestCode, final int resultCode, final Intent data) {
        new Handler(Looper.getMainLooper()).post(() -> onActivityResult(requestCode, resultCode, data));
    }
}
