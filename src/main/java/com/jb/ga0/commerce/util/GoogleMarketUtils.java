package com.jb.ga0.commerce.util;

import android.content.Context;

public class GoogleMarketUtils {
    public static final String MARKET_PACKAGE = "com.android.vending";

    /**
     * Whether the Play Store app is installed.
     */
    public static boolean isMarketAvailable(Context context) {
        return AppUtils.isAppExist(context, MARKET_PACKAGE);
    }
}
