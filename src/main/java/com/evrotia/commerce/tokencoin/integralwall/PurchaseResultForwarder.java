/*
 * Relays one purchase result to the listener that was registered when the buy was confirmed, first
 * updating the manager's current commodity. After either callback the delegate is set to null, so
 * a later callback still updates state but reaches no one.
 */
package com.evrotia.commerce.tokencoin.integralwall;

import com.evrotia.commerce.tokencoin.databean.CommodityInfo;

class PurchaseResultForwarder implements IntegralwallManager.IIntegralPurchaseListener {
	final BuyDialogConfirmListener owner;
    IntegralwallManager.IIntegralPurchaseListener delegate;

    PurchaseResultForwarder(BuyDialogConfirmListener owner) {
		this.owner = owner;
        // Copied at construction, so clearing manager.mPurchaseListener right after the purchase
        // starts does not affect this forwarder.
        delegate = owner.manager.mPurchaseListener;
    }

    @Override
	public void onIntegralPurchaseSuccess(CommodityInfo commodity) {
		owner.manager.mCommodityInfo.mIsPurchased = true;
		if (delegate != null) {
			delegate.onIntegralPurchaseSuccess(commodity);
		}
		delegate = null;
	}

    @Override
	public void onIntegralPurchaseFailed(CommodityInfo commodity, int errorCode) {
		// Code -11 marks the commodity purchased; only codes other than -11 and -12 clear the
		// purchasing flag, so both of those keep it set.
		owner.manager.mCommodityInfo.mIsPurchased = (errorCode == -11);
		if(errorCode != -11 && errorCode != -12){
			owner.manager.mIsPurchasing = false;
		}
		if (delegate != null) {
			delegate.onIntegralPurchaseFailed(commodity, errorCode);
		}
		delegate = null;
	}
}
