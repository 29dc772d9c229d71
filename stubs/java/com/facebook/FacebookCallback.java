/*
 * Stand-in for the Facebook SDK's result callback (sign-in service), as the game SDK implements it.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
