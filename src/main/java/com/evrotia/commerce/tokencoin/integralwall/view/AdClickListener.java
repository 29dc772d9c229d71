/*
 * Click listener for banner pages that keeps a reference to the AdSlideViewAdapter that created
 * it.
 */
package com.evrotia.commerce.tokencoin.integralwall.view;

import android.view.View;

class AdClickListener implements View.OnClickListener {
	final AdSlideViewAdapter adapter;
	
	AdClickListener(final AdSlideViewAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
	}
}
