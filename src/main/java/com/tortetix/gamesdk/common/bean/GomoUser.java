package com.tortetix.gamesdk.common.bean;

/**
 * The user a guest login gives the game.
 */
public class GomoUser {

    private final String openId;

    /**
     * Holds only the openid, kept as given, null included.
     */
    public GomoUser(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }
}
