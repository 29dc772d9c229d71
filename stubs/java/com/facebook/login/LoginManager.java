/*
 * Stand-in for the Facebook SDK's LoginManager (sign-in service). Its login screen signs in the
 * device's Facebook account, if there is one, granting the asked permissions on top of those
 * already granted; with no Facebook account on the device the login ends as cancelled.
 */
package com.facebook.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    static final int REQUEST_CODE = 0xface;
    static final String ACCOUNT_TYPE = "com.facebook.auth.login";

    private static final LoginManager INSTANCE = new LoginManager();

    private CallbackManager mCallbackManager;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        mCallbackManager = callbackManager;
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && data != null) {
                AccessToken token = new AccessToken(data.getStringExtra("user_id"),
                        data.getStringArrayListExtra("permissions"));
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult());
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("login failed: " + resultCode));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        // Unlike the Facebook SDK, which opens its login screen, this stub only looks for an
        // account of ACCOUNT_TYPE on the device. With none it posts a cancelled result, and with
        // one it posts success for the first such account, with no prompt.
        Account[] accounts = AccountManager.get(activity).getAccountsByType(ACCOUNT_TYPE);
        if (accounts.length == 0) {
            mCallbackManager.post(REQUEST_CODE, Activity.RESULT_CANCELED, null);
            return;
        }
        ArrayList<String> granted = new ArrayList<>(permissions);
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current != null) {
            granted.addAll(current.getPermissions());
        }
        mCallbackManager.post(REQUEST_CODE, Activity.RESULT_OK, new Intent()
                .putExtra("user_id", accounts[0].name)
                .putStringArrayListExtra("permissions", granted));
    }
}
