/*
 * Applies a successful ad response. It stores the list on the activity and switches to the error
 * view when the list is null or empty. Otherwise it shows and refreshes the list, then lets
 * showActivateHint toast a hint for an installed ad that still needs activating.
 */
package com.evrotia.commerce.tokencoin.integralwall.main;

import android.view.View;

import java.util.List;

class AdsLoadedRunnable implements Runnable {

	final IntegralwallActivity activity;
	final List datalist;

	AdsLoadedRunnable(IntegralwallActivity activity, List datalist) {

		this.activity = activity;
		this.datalist = datalist;

	}

	@Override
	public void run() {

		activity.mAdInfoList = datalist;
		if (activity.mAdInfoList == null || activity.mAdInfoList.isEmpty()) {

			activity.switchLoadingType(IntegralwallActivity.DATA_NET_ERROR);

		} else {

			activity.switchLoadingType(IntegralwallActivity.LOADED);

			activity.mAdListView.setVisibility(View.VISIBLE);

			activity.mAdapter.refreshData(activity.mAdInfoList);

			activity.showActivateHint(datalist);

		}

	}
}
