/*
 * Caches the screen's width and height in pixels in public fields. Both read 0 until init runs,
 * and they keep the values from that call, so a later rotation shows only after init is called
 * again.
 */
package com.jb.ga0.commerce.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, read by init.
 */
public class DisplayUtils {
    public static int sScreenWidth;
    public static int sScreenHeight;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        sScreenWidth = metrics.widthPixels;
        sScreenHeight = metrics.heightPixels;
    }
}
