/*
 * Thread-pool task for a failed purchase: passes the request's commodity to the manager's
 * handlePurchaseResult with false.
 */
package com.evrotia.commerce.tokencoin.integralwall;

class PurchaseFailRefresher implements Runnable {
	final PurchaseRequestCallback request;
	
	PurchaseFailRefresher(PurchaseRequestCallback request) {
		this.request = request;
	}

	@Override
	public void run() {
		request.manager.handlePurchaseResult(request.commodityInfo, false);
	}
}
