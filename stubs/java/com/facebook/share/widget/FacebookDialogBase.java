/*
 * What the stand-ins of the Facebook SDK's share and invite dialogs (sign-in service) share. The stand-in
 * dialog completes for a signed-in user and is closed (cancelled) otherwise.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

abstract class FacebookDialogBase<CONTENT, RESULT> {
    private final int mRequestCode;
    private CallbackManager mCallbackManager;

    FacebookDialogBase(int requestCode) {
        mRequestCode = requestCode;
    }

    /** The result of a completed dialog for the signed-in user. */
    protected abstract RESULT completed(AccessToken token);

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback) {
        mCallbackManager = callbackManager;
        callbackManager.register(mRequestCode, (resultCode, data) -> {
            AccessToken token = AccessToken.getCurrentAccessToken();
            if (resultCode == Activity.RESULT_OK && token != null) {
                callback.onSuccess(completed(token));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("dialog failed: " + resultCode));
            }
        });
    }

    /**
     * Unlike the Facebook SDK, no dialog appears: the result is posted at once.
     */
    public void show(CONTENT content) {
        boolean signedIn = AccessToken.getCurrentAccessToken() != null;
        mCallbackManager.post(mRequestCode, signedIn ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
    }
}
