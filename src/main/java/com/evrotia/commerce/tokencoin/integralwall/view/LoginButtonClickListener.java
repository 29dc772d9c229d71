/*
 * OK button handler: dismisses the dialog unless the click falls within 800 ms of the last
 * accepted one, and the dismiss listener then performs the account switch.
 */
package com.evrotia.commerce.tokencoin.integralwall.view;

import android.view.View;

class LoginButtonClickListener implements View.OnClickListener {
	final LoginDialog dialog;

	LoginButtonClickListener(final LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		boolean fastClick = dialog.isFastDoubleClick();
		if (!fastClick) {
			dialog.mDialog.dismiss();
		}
	}
}
