/*
 * Stand-in for the Facebook SDK's Graph API response (sign-in service): only its error is read.
 */
package com.facebook;

public class GraphResponse {
    private final FacebookRequestError mError;

    public GraphResponse(FacebookRequestError error) {
        mError = error;
    }

    public FacebookRequestError getError() {
        return mError;
    }
}
