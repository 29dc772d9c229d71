package com.evrotia.commerce.tokencoin.manager;

import android.content.Context;

import com.gau.utils.net.HttpAdapter;

/**
 * 产品相关的公共对象
 */
public class ProductHelper {
    /**
     * One request queue for every HTTP call of the SDK, made on first use with the application
     * context.
     */
    private static HttpAdapter sNetClient;

    /**
     * Synchronized so all callers share one adapter. The application context keeps it from holding
     * an Activity.
     */
    public static synchronized HttpAdapter getNetClient(Context context) {
        if (sNetClient == null) {
            sNetClient = new HttpAdapter(context.getApplicationContext());
        }
        return sNetClient;
    }
}
