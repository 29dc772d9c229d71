/*
 * Receives the messages that the banner view sends to the activity. A message with what
 * INTEGRALWALL_BACK finishes the activity, INTEGRALWALL_HELP opens the help dialog, and any other
 * code is ignored.
 */
package com.evrotia.commerce.tokencoin.integralwall.main;

import android.os.Handler;
import android.os.Message;

class ActivityMessageHandler extends Handler {

	final IntegralwallActivity activity;

	ActivityMessageHandler(IntegralwallActivity activity) {

		this.activity = activity;

	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);

		if (msg.what == IntegralwallActivity.INTEGRALWALL_BACK) {

			activity.finish();

		} else if (msg.what == IntegralwallActivity.INTEGRALWALL_HELP) {

			activity.showHelpDialog();

		}

	}
}
