/*
 * Page listener for the banner pager; on selection it reduces the position modulo mSize, and the
 * other callbacks are empty.
 */
package com.evrotia.commerce.tokencoin.integralwall.view;

import android.support.v4.view.ViewPager;

class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
	final AdBannerView banner;
	
	BannerPageChangeListener(final AdBannerView banner) {
		this.banner = banner;
	}
	
	@Override
	public void onPageSelected(int position) {
		// Guard against dividing by zero; with mSize 1 every position maps to 0.
		if (banner.mSize != 0) {
			int pnum = position % banner.mSize;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
