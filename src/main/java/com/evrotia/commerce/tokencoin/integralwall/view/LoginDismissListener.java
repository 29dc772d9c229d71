/*
 * Routes every dismissal of the login dialog to switchGmail, so the switch runs however the dialog
 * closes.
 */
package com.evrotia.commerce.tokencoin.integralwall.view;

import android.content.DialogInterface;

class LoginDismissListener implements DialogInterface.OnDismissListener {
	final LoginDialog dialog;

	LoginDismissListener(final LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		this.dialog.switchGmail();
	}
}
