/*
 * Click handler for the help dialog's get-it button; it cancels the dialog it was built with.
 */
package com.evrotia.commerce.tokencoin.integralwall.main;

import android.app.Dialog;
import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {

	final IntegralwallActivity activity;
	final Dialog dialog;

	CancelDialogClickListener(IntegralwallActivity activity, Dialog dialog) {

		this.activity = activity;
		this.dialog = dialog;

	}

	@Override
	public void onClick(View v) {

		dialog.cancel();

	}
}
