/*
 * Thread-pool task for a successful purchase: calls the manager's handlePurchaseResult with the
 * request's commodity and true.
 */
package com.evrotia.commerce.tokencoin.integralwall;

/**
 * 购买成功后的处理
 * 
 */
class PurchaseSuccessRefresher implements Runnable {
	final PurchaseRequestCallback request;
	
	PurchaseSuccessRefresher(PurchaseRequestCallback request) {
		this.request = request;
	}
	@Override
	public void run() {
		request.manager.handlePurchaseResult(request.commodityInfo, true);
	}
}
