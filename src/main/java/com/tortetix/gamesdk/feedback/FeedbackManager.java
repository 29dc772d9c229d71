/*
 * Submits feedback on a new thread through the network FeedbackManager and reports the outcome to
 * the listener on the main thread. A null response, a non-success response and any exception
 * thrown by the request all end in onFailure; only a successful response gives onSuccess.
 */
package com.tortetix.gamesdk.feedback;

import android.os.Handler;
import android.os.Looper;

import com.tortetix.gamesdk.FeedbackListener;
import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.net.response.HttpResponse;

import java.util.List;

/**
 * Sends feedback (email, text and the named files) to the game server off the main thread and
 * tells the listener on the main thread.
 */
public class FeedbackManager {

    public static void submit(final List<String> filePaths, final String email, final String content,
                              final FeedbackListener listener) {
        // Bound to the main looper, so submit may be called from any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    HttpResponse response = com.tortetix.gamesdk.net.FeedbackManager.requestFeedback(
                            GameSdkApi.sContext, email, content, filePaths);
                    if (response == null) {
                        error = new Exception("no response");
                    } else if (!response.isSuccess()) {
                        // The failure message is the response code and message, e.g. "500 Internal
                        // Server Error".
                        error = new Exception(response.getCode() + " " + response.getMessage());
                    }
                } catch (Exception e) {
                    error = e;
                }
                final Exception result = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null listener is allowed; the request is still sent.
                        if (listener == null) {
                            return;
                        }
                        if (result == null) {
                            listener.onSuccess();
                        } else {
                            listener.onFailure(result);
                        }
                    }
                });
            }
        }).start();
    }
}
