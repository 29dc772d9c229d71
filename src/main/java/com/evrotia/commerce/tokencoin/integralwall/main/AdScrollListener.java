/*
 * Reports ad impressions each time the list comes to rest: when the scroll state turns idle it
 * calls uploadShowStatics, which uploads only map ids not reported before. onScroll does nothing.
 */
package com.evrotia.commerce.tokencoin.integralwall.main;

import android.widget.AbsListView;

class AdScrollListener implements AbsListView.OnScrollListener {

	final IntegralwallActivity activity;

	AdScrollListener(IntegralwallActivity activity) {

		this.activity = activity;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

			activity.uploadShowStatics(activity.mContext);

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}
}
