/*
 * Confirms a purchase from the buy dialog: clears the manager's dialog flag, cancels the dialog,
 * buys the manager's current commodity, then clears the purchase listener and finishes the host,
 * so context must be an Activity or the cast fails.
 */
package com.evrotia.commerce.tokencoin.integralwall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

/*
 * 点击后关闭对话框并购买商品
 */
class BuyDialogConfirmListener implements View.OnClickListener {
	final IntegralwallManager manager;
    final Dialog dialog;
	final Context context;

    BuyDialogConfirmListener(IntegralwallManager manager, Dialog dialog, Context context) {
		this.manager = manager;
        this.dialog = dialog;
		this.context = context;
    }

    @Override
	public void onClick(View v) {
		manager.mIsDialogShowing = false;
		dialog.cancel();
		manager.purchase(manager.mCommodityInfo, new PurchaseResultForwarder(this));
		
		// Cleared only after the forwarder is built, because its constructor copies
		// mPurchaseListener; clearing earlier would leave the result unreported.
		manager.mPurchaseListener = null;
		((Activity)context).finish();
	}
}
