/*
 * Switches the activity to its loading view when an ad request starts.
 */
package com.evrotia.commerce.tokencoin.integralwall.main;

class ShowLoadingRunnable implements Runnable {

	final IntegralwallActivity activity;

	ShowLoadingRunnable(IntegralwallActivity activity) {

		this.activity = activity;

	}

	@Override
	public void run() {

		activity.switchLoadingType(IntegralwallActivity.LOADING);

	}
}
