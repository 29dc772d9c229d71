/*
 * Pauses auto-sliding while a finger drags the pager and restarts it when the finger lifts.
 */
package com.evrotia.commerce.tokencoin.integralwall.view;

import android.view.MotionEvent;
import android.view.View;

class BannerTouchListener implements View.OnTouchListener {
	final AdBannerView banner;

	BannerTouchListener(final AdBannerView banner) {
		this.banner = banner;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_UP : {
					// 开始滚动
					banner.startChangeAdView(false);
					break;
				}
				case MotionEvent.ACTION_MOVE : {
					banner.stopChangeAdView(false);
					break;
				}
				// Any other action, ACTION_CANCEL included, leaves the timer state as it is.
				default :
					break;
			}
		
		// 不消费事件,继续传递
		return false;
	}
}
