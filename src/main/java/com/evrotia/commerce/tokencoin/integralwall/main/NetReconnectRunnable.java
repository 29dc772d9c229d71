/*
 * Runs on the UI thread after the network returns while the error view shows; it requests ads
 * again and switches to loading.
 */
package com.evrotia.commerce.tokencoin.integralwall.main;

class NetReconnectRunnable implements Runnable {

	final IntegralwallActivity activity;

	NetReconnectRunnable(IntegralwallActivity activity) {

		this.activity = activity;

	}

	@Override
	public void run() {

		activity.mManager.requestAppAds(activity, activity);
		activity.switchLoadingType(IntegralwallActivity.LOADING);

	}
}
