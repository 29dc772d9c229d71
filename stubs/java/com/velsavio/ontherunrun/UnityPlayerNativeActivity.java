/*
 * Stand-in for the UnityPlayerNativeActivity that Unity generates into the game's package when it builds
 * the project: a plain activity with nothing of its own.
 */
package com.velsavio.ontherunrun;

import android.app.Activity;

public class UnityPlayerNativeActivity extends Activity {
}
