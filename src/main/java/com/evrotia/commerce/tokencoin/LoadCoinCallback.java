/*
 * Adapts LoadCallback to ILoadCoinListener: on success it ignores the params and reports the
 * integral of the AccountManager's current AccountInfo, or 0 when there is none; failure codes
 * pass through unchanged, and a null listener turns both callbacks into no-ops.
 */
package com.evrotia.commerce.tokencoin;

import com.evrotia.commerce.tokencoin.account.AccountInfo;
import com.evrotia.commerce.tokencoin.account.AccountManager;

class LoadCoinCallback implements LoadCallback {
	final TokenCoinApi api;
	final TokenCoinApi.ILoadCoinListener listener;
	
	LoadCoinCallback(TokenCoinApi api, TokenCoinApi.ILoadCoinListener listener) {
		this.api = api;
		this.listener = listener;
	}
	
	@Override
	public void onSuccess(Object... params) {
		if (listener != null) {
			AccountInfo accountInfo = AccountManager.getInstance(api.mContext).getAccountInfo();
			listener.onLoadSuccess(accountInfo != null ? accountInfo.getIntegral() : 0);
		}
	}

	@Override
	public void onFail(int errorCode) {
		if (listener != null) {
			listener.onLoadFail(errorCode);
		}
	}
}
