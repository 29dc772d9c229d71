/*
 * Timer tick: asks the banner's handler to advance one page, then reposts itself after
 * mAdDelayTime, looping until its callbacks are removed.
 */
package com.evrotia.commerce.tokencoin.integralwall.view;

class AutoSlideRunnable implements Runnable {
	final AdBannerView banner;

	AutoSlideRunnable(final AdBannerView banner) {
		this.banner = banner;
	}

	@Override
	public void run() {
		banner.mHandler.sendEmptyMessage(0);
		banner.mHandler.postDelayed(this, banner.mAdDelayTime);
	}
}
