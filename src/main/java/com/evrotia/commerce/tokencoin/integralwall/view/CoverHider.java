/*
 * Runnable that hides the banner's cover view; CoverListener posts it 500 ms after showing the
 * cover.
 */
package com.evrotia.commerce.tokencoin.integralwall.view;

import android.view.View;

class CoverHider implements Runnable {
	final CoverListener listener;

	CoverHider(final CoverListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.banner.mCoverView.setVisibility(View.GONE);
	}
}
