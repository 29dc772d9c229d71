/*
 * Handles the ad SDK's success callback by writing one fixed log line under the "adsdk" tag;
 * nothing else happens on success.
 */
package com.evrotia.commerce.tokencoin.integralwall;

import android.content.Context;

import com.tortetix.commerce.appstore.module.intelligent.core.listener.AdSdkListener;
import com.jb.ga0.commerce.util.LogUtils;

class AdSdkCallback implements AdSdkListener {
	final IntegralwallManager manager;

	AdSdkCallback(IntegralwallManager manager) {
		this.manager = manager;
	}

	@Override
	public void onAdSdkSuccess(Context context) {
        LogUtils.log("adsdk", "\u5e7f\u544asdk\u5904\u7406\u6210\u529f");
	}
}
