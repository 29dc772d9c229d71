package com.jb.ga0.commerce.util.io;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences that another process's writes reach: the file is read again each time it is asked
 * for.
 */
public class MultiprocessSharedPreferences {

    @SuppressWarnings("deprecation")
    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        // The caller's mode keeps its bits; MODE_MULTI_PROCESS is deprecated, hence the
        // suppression.
        return context.getSharedPreferences(name, mode | Context.MODE_MULTI_PROCESS);
    }
}
