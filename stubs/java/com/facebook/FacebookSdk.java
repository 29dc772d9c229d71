/*
 * Stand-in for the Facebook SDK's entry class (sign-in service), with just the call the game SDK
 * makes. Its presence is what GameSdkApi.init probes for.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    /**
     * Does nothing, unlike the Facebook SDK, which sets up its own state here.
     */
    public static void sdkInitialize(Context context) {
        // the stand-in has nothing to set up
    }
}
