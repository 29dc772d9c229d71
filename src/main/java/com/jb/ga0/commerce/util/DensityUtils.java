/*
 * Converts dp to pixels with a density cached by init. Before init the density is 1.0, so dip2px
 * returns the dp value rounded.
 */
package com.jb.ga0.commerce.util;

import android.content.Context;

public class DensityUtils {
    private static float sDensity = 1.0f;

    public static void init(Context context) {
        sDensity = context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(float dip) {
        // The +0.5 rounds positive values: for example, 10 dp at density 2.75 gives 27.5 + 0.5,
        // cast to 28.
        return (int) (dip * sDensity + 0.5f);
    }
}
