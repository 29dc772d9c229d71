/*
 * Handles the dialog's cancel button: clears the manager's dialog-showing flag, cancels the dialog
 * and drops the pending purchase listener without buying anything.
 */
package com.evrotia.commerce.tokencoin.integralwall;

import android.app.Dialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {
    
    final IntegralwallManager manager;
    final Dialog dialog;
	
    DialogCancelListener(IntegralwallManager manager,Dialog dialog) {
		this.manager = manager;
        this.dialog = dialog;
		
    }

    @Override
	public void onClick(View v) {
		manager.mIsDialogShowing = false;
		dialog.cancel();
		
		manager.mPurchaseListener = null;			
	}

}
