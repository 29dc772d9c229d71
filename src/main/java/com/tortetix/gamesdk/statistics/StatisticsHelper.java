package com.tortetix.gamesdk.statistics;

import com.gau.go.gostaticsdk.StatisticsManager;
import com.tortetix.gamesdk.GameConfig;
import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.common.device.DeviceInfo;

public class StatisticsHelper {

    /** The fields every event starts with: game, client id, channel. */
    static String sCommon = "";

    /** Runs after GameSdkApi.init has read the manifest. */
    public static void init() {
        // The returned instance is not kept; this call only runs getInstance with the SDK context.
        StatisticsManager.getInstance(GameSdkApi.sContext);
        // Built once, so a later change to the client id or channel does not reach events.
        sCommon = GameConfig.defaultGame.name() + "||" + GameSdkApi.sClientId + "||"
                + DeviceInfo.getChannel(GameSdkApi.sContext);
    }
}
