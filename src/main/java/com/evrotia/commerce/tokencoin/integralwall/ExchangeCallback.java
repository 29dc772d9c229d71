/*
 * Handles the server reply to a coin exchange for one app's reward. On success it reports the
 * server's integral total, the coin amount and the app name through IntegralNotifier. On any
 * failure code other than -11 it adds the coins back to the locally stored account balance. It
 * also queues the operation type in the manager's operation cache.
 */
package com.evrotia.commerce.tokencoin.integralwall;

import com.evrotia.commerce.tokencoin.account.AccountInfo;
import com.evrotia.commerce.tokencoin.account.AccountManager;
import com.evrotia.commerce.tokencoin.http.TokenCoinOper;
import com.evrotia.commerce.tokencoin.http.TokenCoinOperHttpHandler;
import com.evrotia.commerce.tokencoin.util.IntegralNotifier;

class ExchangeCallback implements TokenCoinOperHttpHandler.TokenCoinOperListener {
	final IntegralwallManager manager;
	final int coins;
	final String appName;

	ExchangeCallback(IntegralwallManager manager, int coins, String appName) {
		this.manager = manager;
		this.coins = coins;
		this.appName = appName;
	}

    @Override
	public void notifySuccess(TokenCoinOper operType, TokenCoinOperHttpHandler.TokenCoinOperResult result) {
		// The total comes from the server result, not from the local account, while coins and
		// appName come from construction.
		IntegralNotifier.getInstance(manager.mContext)
				.notifyIntegralChanged(result.integral, coins, appName);
	}

    @Override
	public void notifyFailure(TokenCoinOper operType, int errorCode) {
		// Code -11 skips both the refund and the caching, leaving the local balance and the cache
		// untouched.
		if (errorCode != -11)  {// 请求失败时把积分加回本地账号
			AccountInfo accountInfo = AccountManager.getInstance(manager.mContext)
					.getAccountInfo();
			int localIntegral = accountInfo.getIntegral();
			// Restores the balance: with a local 100 and 20 coins, the account is set to 120.
			AccountManager.getInstance(manager.mContext).setIntegral(
					accountInfo.getAccountId(), localIntegral + coins);

			// 缓存这次增减积分的操作
			manager.mOperCacheManager.enqueue(operType);
		}
	}

}
