/*
 * Receives the result of an asynchronous request, with one method per outcome.
 */
package com.tortetix.gamesdk.net;

import com.tortetix.gamesdk.net.response.HttpResponse;

public interface ResponseCallback {
    void onSuccess(HttpResponse response);

    void onFailure(Exception e);
}
