/*
 * Runs 2000 ms after a successful ad load and uploads impressions for the visible rows once an ad
 * list exists.
 */
package com.evrotia.commerce.tokencoin.integralwall.main;

class UploadStatsRunnable implements Runnable {

	final IntegralwallActivity activity;

	UploadStatsRunnable(IntegralwallActivity activity) {

		this.activity = activity;

	}

	@Override
	public void run() {

		if (activity.mAdInfoList != null) {
			activity.uploadShowStatics(activity.mContext);

		}

	}
}
