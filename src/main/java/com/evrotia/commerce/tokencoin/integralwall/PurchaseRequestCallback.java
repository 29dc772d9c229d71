/*
 * Receives the server result of a commodity purchase request. It first tells the purchase
 * listener, if one was given, of success or failure and logs the commodity. Then, only when the
 * current product exists and is enabled, it schedules handlePurchaseResult on the thread pool
 * through PurchaseSuccessRefresher or PurchaseFailRefresher. Those tasks read manager and
 * commodityInfo back from this object.
 */
package com.evrotia.commerce.tokencoin.integralwall;

import com.jb.ga0.commerce.util.LogUtils;
import com.jb.ga0.commerce.util.thread.ThreadPool;
import com.evrotia.commerce.tokencoin.databean.CommodityInfo;
import com.evrotia.commerce.tokencoin.http.TokenCoinOper;
import com.evrotia.commerce.tokencoin.http.TokenCoinOperHttpHandler;
import com.evrotia.commerce.tokencoin.manager.CurrentProduct;
import com.evrotia.commerce.tokencoin.manager.ProductInfo;

/*
 * 购买商品请求的回调
 */
class PurchaseRequestCallback implements TokenCoinOperHttpHandler.TokenCoinOperListener {
	final IntegralwallManager manager;
	final IntegralwallManager.IIntegralPurchaseListener listener;
	/**
	 * Must be non-null: both callbacks call its toString when a listener exists, and notifySuccess
	 * reads mPoints whenever the product is enabled.
	 */
	final CommodityInfo commodityInfo;

    PurchaseRequestCallback(IntegralwallManager manager, IntegralwallManager.IIntegralPurchaseListener listener, CommodityInfo commodityInfo) {
		this.manager = manager;
		this.listener = listener;
        this.commodityInfo = commodityInfo;
    }

    @Override
	public void notifySuccess(TokenCoinOper operType, TokenCoinOperHttpHandler.TokenCoinOperResult result) {
		if (listener != null) {
            LogUtils.log("tokencoin", "IntegralwallManager::purchaseCommodity-->onIntegralPurchaseSuccess==" + commodityInfo.toString());
			listener.onIntegralPurchaseSuccess(commodityInfo);
		}
		
		ProductInfo product = CurrentProduct.getInstance().getProduct();
		if (product != null && product.enabled) {
			// Success follow-up runs only for commodities with positive points; a commodity with 0
			// points gets the listener call but no handlePurchaseResult.
			if (commodityInfo.mPoints > 0) {
				ThreadPool.getInstance().execute(new PurchaseSuccessRefresher(this));
			}
		}
	}

    @Override
	public void notifyFailure(TokenCoinOper operType, int errorCode) {
		if (listener != null) {
            LogUtils.log("tokencoin", "IntegralwallManager::purchaseCommodity-->onIntegralPurchaseFailed==" + commodityInfo.toString());
			listener.onIntegralPurchaseFailed(commodityInfo, errorCode);
		}
		
		ProductInfo product = CurrentProduct.getInstance().getProduct();
		if (product != null && product.enabled) {
			// Failure follow-up has no points check, so any failure on an enabled product reaches
			// handlePurchaseResult with false.
			ThreadPool.getInstance().execute(new PurchaseFailRefresher(this));
		}
	}
}
