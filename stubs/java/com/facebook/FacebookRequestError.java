/*
 * Stand-in for the Facebook SDK's Graph API error (sign-in service).
 */
package com.facebook;

public final class FacebookRequestError {
    private final String mMessage;

    public FacebookRequestError(String message) {
        mMessage = message;
    }

    public FacebookException getException() {
        return new FacebookException(mMessage);
    }
}
