/*
 * Stand-in for the outside ad SDK's result listener (com.tortetix.commerce.appstore...AdSdkListener).
 * Plain stand-in that lets the project's code run; not the SDK itself.
 */
package com.tortetix.commerce.appstore.module.intelligent.core.listener;

import android.content.Context;

public interface AdSdkListener {

    /** The SDK has handled the ad (opened its target). */
    void onAdSdkSuccess(Context context);
}
