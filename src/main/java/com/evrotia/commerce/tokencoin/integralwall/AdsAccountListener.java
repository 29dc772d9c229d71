/*
 * Connects account login to ad loading. On a successful login it asks the manager's app-ads data
 * manager to load ads with the three stored options. It passes a new forwarder that relays each ad
 * callback to the caller's listener. A failed login is reported to that listener as a request
 * failure with code 0, so the caller handles both cases through one failure callback.
 */
package com.evrotia.commerce.tokencoin.integralwall;

import com.evrotia.commerce.tokencoin.account.AccountInfo;
import com.evrotia.commerce.tokencoin.account.AccountManager;
import com.evrotia.commerce.tokencoin.databean.AppAdDataBean;

import java.util.List;

/*
 * 账号登录成功后加载应用广告
 */
class AdsAccountListener implements AccountManager.LoginListener {
	final IntegralwallManager manager;
    final boolean firstLoadOption;
    final boolean secondLoadOption;
    final boolean thirdLoadOption;
	final AppAdsDataManager.IAppAdsDataListener listener;

	AdsAccountListener(final IntegralwallManager integralwallManager, boolean firstLoadOption, boolean secondLoadOption, boolean thirdLoadOption, AppAdsDataManager.IAppAdsDataListener listener) {
		manager = integralwallManager;
        this.firstLoadOption = firstLoadOption;
        this.secondLoadOption = secondLoadOption;
        this.thirdLoadOption = thirdLoadOption;
		this.listener = listener;
	}
	
	@Override
	public void onLoginSuccess(AccountInfo accountInfo) {
		// A new forwarder is built on every successful login; forwarders wrapping the same
		// listener compare equal and share a hash, so repeated logins hand over equal objects.
		manager.mAppAdsDataManager.loadAppAds(firstLoadOption, secondLoadOption, thirdLoadOption, new AdsDataForwarder(listener));
	}

	/**
	 * Stands for the outer listener in the data manager: it equals that listener (and any other
	 * forwarder to it), so removing the listener removes its forwarder and it is registered once.
	 */
	static class AdsDataForwarder implements AppAdsDataManager.IAppAdsDataListener {
		final AppAdsDataManager.IAppAdsDataListener listener;

		AdsDataForwarder(AppAdsDataManager.IAppAdsDataListener listener) {
			this.listener = listener;
		}

		@Override
		public void onAppAdsRequestStart() {
			// A null outer listener is allowed; every relayed callback then does nothing.
			if (listener != null) {
				listener.onAppAdsRequestStart();
			}
		}

		@Override
		public void onAppAdsRequestSuccess(List<AppAdDataBean> adInfoList) {
			if (listener != null) {
				listener.onAppAdsRequestSuccess(adInfoList);
			}
		}

		@Override
		public void onAppAdsDataChanged(List<AppAdDataBean> adInfoList) {
			if (listener != null) {
				listener.onAppAdsDataChanged(adInfoList);
			}
		}

		@Override
		public void onAppAdsRequestFail(int responseCode) {
			if (listener != null) {
				listener.onAppAdsRequestFail(responseCode);
			}
		}

		@Override
		public boolean equals(Object o) {
			// Equal in three cases: the same object, the wrapped listener itself compared by
			// reference, or another forwarder wrapping the same listener reference; two forwarders
			// around null are equal.
			return o == this || (o != null && o == listener)
					|| (o instanceof AdsDataForwarder && ((AdsDataForwarder) o).listener == listener);
		}

		@Override
		public int hashCode() {
			// Uses the wrapped listener's hash so a forwarder and its listener hash alike; a null
			// listener hashes to 0.
			return listener == null ? 0 : listener.hashCode();
		}
	}

	@Override
	public void onLoginFail() {
		// With no listener a failed login is silently dropped.
		if (listener != null) {
			listener.onAppAdsRequestFail(0);
		}
	}
}
