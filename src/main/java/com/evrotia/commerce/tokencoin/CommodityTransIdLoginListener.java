/*
 * Turns a finished login into a lookup of purchases by transaction id. When AccountManager reports
 * success, it reads the current account id, builds an HTTP client from the TokenCoinManager's
 * application context, and passes the stored ids and listener to
 * PurchasedCommodityHttpRequest.queryPurchasedCommoditiesByTransId. When login fails, it reports a
 * request failure to the listener instead. TokenCoinManager.queryPurchasedByTransId creates one
 * per call and hands it to AccountManager.login.
 */
package com.evrotia.commerce.tokencoin;

import com.gau.utils.net.HttpAdapter;
import com.evrotia.commerce.tokencoin.account.AccountInfo;
import com.evrotia.commerce.tokencoin.account.AccountManager;
import com.evrotia.commerce.tokencoin.account.PurchasedCommodityHttpRequest;
import com.evrotia.commerce.tokencoin.manager.ProductHelper;

import java.util.List;

class CommodityTransIdLoginListener implements AccountManager.LoginListener {
    final TokenCoinManager tokenCoinManager;
    final List transactionIds;
    final PurchasedCommodityHttpRequest.IPurchasedCommodityRequestListener listener;

    CommodityTransIdLoginListener(TokenCoinManager tokenCoinManager, List transactionIds, PurchasedCommodityHttpRequest.IPurchasedCommodityRequestListener listener) {
        this.tokenCoinManager = tokenCoinManager;
        this.transactionIds = transactionIds;
        this.listener = listener;
    }

    @Override
    public void onLoginSuccess(AccountInfo accountInfo) {
        // The id is read again from the AccountManager singleton; the accountInfo argument is not
        // used.
        String accountId = AccountManager.getInstance(tokenCoinManager.context).getAccountInfo().getAccountId();
        HttpAdapter netClient = ProductHelper.getNetClient(tokenCoinManager.context);
        PurchasedCommodityHttpRequest.queryPurchasedCommoditiesByTransId(tokenCoinManager.context, accountId, transactionIds, netClient, listener);
    }

    @Override
    public void onLoginFail() {
        if (listener != null) {
            listener.onPurchasedCommodityReqFail();
        }
    }
}
