/*
 * Cover callback that flashes the banner's overlay: it makes the background half transparent,
 * shows it, then hides it 500 ms later.
 */
package com.evrotia.commerce.tokencoin.integralwall.view;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

class CoverListener implements AdBannerView.CoverCallback {
	final AdBannerView banner;

	CoverListener(final AdBannerView banner) {
		this.banner = banner;
	}

	@Override
	public void cover() {
		// Alpha 125 out of 255 is about half opacity.
		banner.mCoverView.getBackground().setAlpha(125);
		banner.mCoverView.setVisibility(View.VISIBLE);
		// Posting on the main looper runs the hide on the UI thread, whatever thread called cover.
		new Handler(Looper.getMainLooper()).postDelayed(new CoverHider(this), 500);
	}
}
