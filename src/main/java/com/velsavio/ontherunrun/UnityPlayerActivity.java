/*
 * Forwards every activity result reaching the Unity player activity to the game SDK's payment
 * result handler, after logging it.
 */
package com.velsavio.ontherunrun;

import android.content.Intent;
import android.util.Log;

import com.tortetix.gamesdk.GameSdkApi;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.i("easefunsdk", "onActivityResult UnityPlayerActivity" );
        // The request code, result code and intent are passed through unchanged.
        GameSdkApi.payResultHandler(requestCode, resultCode, data);
    }
}
