/*
 * Static wrappers over android.util.Log, many of them aliases for the same call: the debug-style
 * methods go to Log.d, the info-style ones to Log.i, logVerbose to Log.v, logWarn to Log.w, and
 * the error-style ones to Log.e. Callers pick whichever name they like; the only real choice is
 * the level and whether a Throwable is attached.
 */
package com.jb.ga0.commerce.util;

import android.util.Log;

/**
 * Log facade of the commerce libraries. The one switch, isShowLog, turns the debug, info, verbose
 * and warning levels on; errors are always logged.
 */
public class LogUtils {
    /**
     * A plain static flag read on every call. Until some caller sets it to true, only the Log.e
     * methods produce output.
     */
    public static boolean isShowLog = false;

    public static void d(String tag, String msg) {
        if (isShowLog) Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (isShowLog) Log.d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        if (isShowLog) Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        if (isShowLog) Log.d(tag, msg);
    }

    public static void log(String tag, String msg, Throwable tr) {
        if (isShowLog) Log.d(tag, msg, tr);
    }

    public static void debugThrowable(String tag, String msg, Throwable tr) {
        if (isShowLog) Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        if (isShowLog) Log.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (isShowLog) Log.i(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        if (isShowLog) Log.i(tag, msg);
    }

    public static void logInfo(String tag, String msg, Throwable tr) {
        if (isShowLog) Log.i(tag, msg, tr);
    }

    public static void logVerbose(String tag, String msg) {
        if (isShowLog) Log.v(tag, msg);
    }

    public static void logVerbose(String tag, String msg, Throwable tr) {
        if (isShowLog) Log.v(tag, msg, tr);
    }

    /**
     * The throwable is logged with an empty message.
     */
    public static void logVerbose(String tag, Throwable tr) {
        if (isShowLog) Log.v(tag, "", tr);
    }

    public static void logWarn(String tag, String msg) {
        if (isShowLog) Log.w(tag, msg);
    }

    /**
     * The error methods never read isShowLog, so they print whatever the switch says.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
