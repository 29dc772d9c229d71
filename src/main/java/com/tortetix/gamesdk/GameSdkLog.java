/*
 * Static log gate for the SDK. log and info write at info level and debug writes at debug level,
 * each under the GameSdk tag unless a tag is given.
 */
package com.tortetix.gamesdk;

import android.util.Log;

/**
 * The SDK's log lines; all of them are off until setLogEnabled(true).
 */
public class GameSdkLog {

    private static final String TAG = "GameSdk";
    private static boolean sLogEnabled = false;

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (sLogEnabled) {
            // String.valueOf turns a null message into "null", because Log rejects a null message.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (sLogEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        log(TAG, msg);
    }
}
