/*
 * Handler that moves the banner's pager one page forward, animated, for every message it receives.
 */
package com.evrotia.commerce.tokencoin.integralwall.view;

import android.os.Handler;
import android.os.Message;

class AutoSlideHandler extends Handler {
	final AdBannerView banner;
	AutoSlideHandler(final AdBannerView banner) {
		this.banner = banner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		int currentItem = banner.mViewPager.getCurrentItem();

		// Wraps at the page count: from page 9999 the next page is 10000 % 10000 = 0.
		int result = (++currentItem) % AdSlideViewAdapter.sMAX_VALUE;
		
		banner.mViewPager.setCurrentItem(result, true);
	}
}
