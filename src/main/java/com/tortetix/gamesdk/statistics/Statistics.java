package com.tortetix.gamesdk.statistics;

import android.content.Context;

import com.gau.go.gostaticsdk.StatisticsManager;

/**
 * SDK events, sent through the statistics SDK as "game||client id||channel||result||code||message"
 * (code 0 and an empty message when the caller gives none).
 */
public class Statistics {

    /**
     * Event names are sent as the constant names, so renaming one changes what the statistics SDK
     * receives.
     */
    public enum StatEvent {
        au_opt, get_openid, gp_pay_check, gp_pay_delivery, gp_pay_feed, gp_pay_patcher,
        gp_pay_preorder, gp_pay_state, interface_time
    }

    public static void upload(Context context, StatEvent event, String result) {
        upload(context, event, result, 0, "");
    }

    public static void upload(Context context, StatEvent event, String result, String message) {
        upload(context, event, result, 0, message);
    }

    public static void upload(Context context, StatEvent event, String result, int code, String message) {
        // sCommon is "" until StatisticsHelper.init runs, so earlier events begin with the result
        // field. A "||" inside result or message adds extra fields.
        StatisticsManager.getInstance(context).upload(event.name(),
                StatisticsHelper.sCommon + "||" + result + "||" + code + "||" + message);
    }
}
