/*
 * Applies an updated ad list from the data manager. It stores the list on the activity, then shows
 * the error view for null or empty data, or else shows the list and refreshes the adapter. Unlike
 * AdsLoadedRunnable, it shows no activation hint.
 */
package com.evrotia.commerce.tokencoin.integralwall.main;

import android.view.View;

import java.util.List;

class AdsChangedRunnable implements Runnable {

	final IntegralwallActivity activity;
	final List datalist;

	AdsChangedRunnable(IntegralwallActivity activity, List datalist) {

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

		}

	}
}
