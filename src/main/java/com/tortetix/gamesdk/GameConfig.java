/*
 * Fixes the default game title as a single shared constant.
 */
package com.tortetix.gamesdk;

import com.tortetix.gamesdk.statistics.GameTitle;

public class GameConfig {

    /**
     * 该游戏的默认名称
     */
    public static final GameTitle defaultGame = GameTitle.DOOM_RACING;
}
