/*
 * Hosts the Unity player and, after the superclass handles each lifecycle step, calls the matching
 * static hook in LanneRiaUnity. onCreate hands this activity to LanneRiaUnity.initSDK, which keeps
 * it as the shared context for every later bridge call.
 */
package com.lanneria;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tortetix.gamesdk.GameSdkApi;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Unity launch activity that forwards its lifecycle calls to LanneRiaUnity so the payment and
 * token-coin plugins follow the game's activity.
 */
public class EasefunActivity extends UnityPlayerActivity {

	/**
	 * Request code passed to GameSdkApi.pay; onActivityResult forwards every result to the SDK
	 * without comparing it to this value.
	 */
	static final int PAY_CODE = 120;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("easefunsdk", "EasefunActivity onCreate");
		LanneRiaUnity.initSDK(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		LanneRiaUnity.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		LanneRiaUnity.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LanneRiaUnity.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LanneRiaUnity.onDestroy();
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        Log.i("easefunsdk", "onActivityResult:" + requestCode + "," + resultCode);
    	
    	GameSdkApi.payResultHandler(requestCode, resultCode, data);
    }
    
    
}
