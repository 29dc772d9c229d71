/*
 * Stand-in for the outside ad SDK's entry that handles an ad click (com.tortetix.commerce.appstore).
 * Plain stand-in that lets the project's code run: it opens the ad's target URL (market or browser) with a
 * plain VIEW intent and tells the listener; not the SDK itself.
 */
package com.tortetix.commerce.appstore.module.intelligent.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tortetix.commerce.appstore.module.intelligent.core.listener.AdSdkListener;

public class AdSdkApi {

    public static void clickAd(Context context, String targetUrl, AdSdkListener listener) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return;
        }
        if (listener != null) {
            listener.onAdSdkSuccess(context);
        }
    }
}
