/*
 * Shows a short toast with the activation hint string in the activity's context; showActivateHint
 * queues it at most once per ad list.
 */
package com.evrotia.commerce.tokencoin.integralwall.main;

import android.widget.Toast;

import com.evrotia.commerce.tokencoin.R;

class ActivateHintRunnable implements Runnable {

	final IntegralwallActivity activity;

	ActivateHintRunnable(IntegralwallActivity activity) {

		this.activity = activity;

	}

	@Override
	public void run() {

		Toast.makeText(activity.mContext, R.string.tokencoin_notify_activate_hint,
				Toast.LENGTH_SHORT).show();
	}
}
