package com.tortetix.gamesdk.statistics;

/**
 * The game named in every statistics event.
 */
public enum GameTitle {
    /**
     * Events carry this constant's name, so renaming it changes the reported game.
     */
    DOOM_RACING
}
