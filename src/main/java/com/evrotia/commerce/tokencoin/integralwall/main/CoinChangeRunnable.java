/*
 * Updates the banner's coin count, skipping the display when the value is -1, and then rechecks
 * purchase state in either case.
 */
package com.evrotia.commerce.tokencoin.integralwall.main;

class CoinChangeRunnable implements Runnable {

	final IntegralwallActivity activity;
	final int coins;

	CoinChangeRunnable(IntegralwallActivity activity, int coins) {

		this.activity = activity;
		this.coins = coins;

	}

	@Override
	public void run() {

		if (coins != -1) {

			activity.mBannerView.setUserCoinText(coins);

		}

		activity.mManager.checkPurchase(activity.mContext);

	}
}
