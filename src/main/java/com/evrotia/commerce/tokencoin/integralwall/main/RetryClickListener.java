/*
 * Retry button on the data error view: starts a new ad request with the activity as listener and
 * shows the loading view.
 */
package com.evrotia.commerce.tokencoin.integralwall.main;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

	final IntegralwallActivity activity;

	RetryClickListener(IntegralwallActivity activity) {

		this.activity = activity;

	}

	@Override
	public void onClick(View v) {

		activity.mManager.requestAppAds(activity, activity);
		activity.switchLoadingType(IntegralwallActivity.LOADING);

	}
}
