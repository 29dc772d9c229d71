/*
 * Resets the manager's dialog-showing flag whenever the dialog is dismissed, so the flag is
 * cleared on any dismissal, not only on the two button paths.
 */
package com.evrotia.commerce.tokencoin.integralwall;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    
    final IntegralwallManager manager;
    
    DialogDismissListener(IntegralwallManager manager) {
		this.manager = manager;
    }

    @Override
	public void onDismiss(DialogInterface dialog) {
        manager.mIsDialogShowing = false;
    }
}
