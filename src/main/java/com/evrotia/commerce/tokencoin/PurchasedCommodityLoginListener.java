/*
 * Turns a finished login into a lookup of which commodity ids are already bought. When
 * AccountManager reports success, it reads the current account id, builds an HTTP client from the
 * TokenCoinManager's application context, and passes the stored ids and listener to
 * PurchasedCommodityHttpRequest.queryPurchasedCommodities. When login fails, it reports a request
 * failure instead. TokenCoinManager.requestPurchasedCommodities creates one per call.
 */
package com.evrotia.commerce.tokencoin;

import com.gau.utils.net.HttpAdapter;
import com.evrotia.commerce.tokencoin.account.AccountInfo;
import com.evrotia.commerce.tokencoin.account.AccountManager;
import com.evrotia.commerce.tokencoin.account.PurchasedCommodityHttpRequest;
import com.evrotia.commerce.tokencoin.manager.ProductHelper;

import java.util.List;

class PurchasedCommodityLoginListener implements AccountManager.LoginListener {
    final TokenCoinManager tokenCoinManager;
    final List commodityIds;
    final PurchasedCommodityHttpRequest.IPurchasedCommodityRequestListener listener;

    PurchasedCommodityLoginListener(TokenCoinManager tokenCoinManager, List commodityIds, PurchasedCommodityHttpRequest.IPurchasedCommodityRequestListener listener) {
        this.tokenCoinManager = tokenCoinManager;
        this.commodityIds = commodityIds;
        this.listener = listener;
    }

    @Override
    public void onLoginSuccess(AccountInfo accountInfo) {
        // The id comes from the AccountManager singleton; the accountInfo argument is ignored.
        String accountId = AccountManager.getInstance(tokenCoinManager.context).getAccountInfo().getAccountId();
        HttpAdapter netClient = ProductHelper.getNetClient(tokenCoinManager.context);
        PurchasedCommodityHttpRequest.queryPurchasedCommodities(tokenCoinManager.context, accountId, commodityIds, netClient, listener);
    }

    @Override
    public void onLoginFail() {
        // A null listener makes a failed login silent.
        if (listener != null) {
            listener.onPurchasedCommodityReqFail();
        }
    }
}
