/*
 * Stand-in for Unity's player activity (com.unity3d.player.UnityPlayerActivity), which hosts the game's
 * view: a plain activity with nothing of its own.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
