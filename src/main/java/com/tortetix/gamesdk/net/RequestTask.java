/*
 * Runs an HttpRequest off the main thread with AsyncTask and reports the outcome through a
 * ResponseCallback. doInBackground calls execute, and onPostExecute, on the main thread, turns the
 * result into onSuccess or onFailure. An IOException is kept in the error field so the
 * post-execute step can pass it on.
 */
package com.tortetix.gamesdk.net;

import android.os.AsyncTask;

import com.tortetix.gamesdk.net.request.HttpRequest;
import com.tortetix.gamesdk.net.response.HttpResponse;

import java.io.IOException;
import java.net.HttpURLConnection;

public class RequestTask extends AsyncTask<Void, Void, HttpResponse> {
    private HttpURLConnection connection;
    private HttpRequest request;
    private ResponseCallback callback;
    /**
     * Written in the background step and read in the post-execute step; set only when an
     * IOException is caught.
     */
    private Exception error;

    public RequestTask(HttpRequest request, HttpURLConnection connection, ResponseCallback callback) {
        this.connection = connection;
        this.request = request;
        this.callback = callback;
    }

    /**
     * Only IOException is caught here; any other exception thrown by execute escapes
     * doInBackground.
     */
    protected HttpResponse sendRequest(Void... voids) {
        try {
            if (request != null) {
                return request.execute();
            }
        } catch (IOException e) {
            if (connection != null) {
                connection.disconnect();
            }
            error = e;
        }
        return null;
    }

    protected void deliverResult(HttpResponse httpResponse) {
        super.onPostExecute(httpResponse);
        // A null response means either a caught IOException or no request at all. The latter gets
        // a generic exception, so a non-null callback always receives one of its two methods.
        if (httpResponse == null) {
            if (callback != null) {
                if (error != null) {
                    callback.onFailure(error);
                } else {
                    callback.onFailure(new Exception("UnKnown Exception"));
                }
            }
        } else {
            if (callback != null) {
                if (httpResponse.isSuccess()) {
                    callback.onSuccess(httpResponse);
                } else {
                    // Non-2xx statuses count as failures: the HTTP status message becomes the
                    // exception message, and the body is not passed on.
                    callback.onFailure(new Exception(httpResponse.getMessage()));
                }
            }
        }
    }

    @Override
    protected HttpResponse doInBackground(Void... voids) {
        return sendRequest(voids);
    }

    @Override
    protected void onPostExecute(HttpResponse httpResponse) {
        deliverResult(httpResponse);
    }
}
