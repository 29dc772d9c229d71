/*
 * Forwards list row clicks to the row view itself. Only AdListItemView rows react, so taps on the
 * banner header that onCreate adds are ignored.
 */
package com.evrotia.commerce.tokencoin.integralwall.main;

import android.view.View;
import android.widget.AdapterView;

class AdItemClickListener implements AdapterView.OnItemClickListener {

	final IntegralwallActivity activity;

	AdItemClickListener(IntegralwallActivity activity) {

		this.activity = activity;

	}

	@Override
	public void onItemClick(AdapterView<?> listView, View v, int index, long id) {

		if (v instanceof AdListItemView) {
			AdListItemView item = (AdListItemView) v;
			item.onClick(v);

		}
	}
}
