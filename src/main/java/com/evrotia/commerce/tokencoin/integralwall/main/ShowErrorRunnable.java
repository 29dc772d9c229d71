/*
 * Switches the activity to its data error view when the ad request fails.
 */
package com.evrotia.commerce.tokencoin.integralwall.main;

class ShowErrorRunnable implements Runnable {

	final IntegralwallActivity activity;

	ShowErrorRunnable(IntegralwallActivity activity) {

		this.activity = activity;

	}

	@Override
	public void run() {

		activity.switchLoadingType(IntegralwallActivity.DATA_NET_ERROR);

	}
}
