/*
 * Shows a long toast with a custom layout saying how many coins an app earned. The work is posted
 * to a main-looper handler, so callers on any thread can use it.
 */
package com.evrotia.commerce.tokencoin.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.commerce.tokencoin.R;

/**
 * 获得积分后提示用户(toast)
 */
public class IntegralNotifier {
	private static IntegralNotifier sInstance;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private IntegralNotifier(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized IntegralNotifier getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new IntegralNotifier(context);
		}
		return sInstance;
	}

	/**
	 * @param integral 服务器上的积分余额
	 * @param coins 本次获得的积分
	 * @param appName 获得积分的应用
	 */
	public void notifyIntegralChanged(int integral, final int coins, final String appName) {
		// Inflating the view and showing the toast must happen on the main thread, hence the post.
		// Only coins and appName reach the text, as the format string's two arguments in that
		// order.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				View view = LayoutInflater.from(mContext).inflate(R.layout.tokencoin_toast, null);
				TextView text = (TextView) view.findViewById(R.id.toast_text_view);
				text.setText(mContext.getString(R.string.tokencoin_toast_text, coins, appName));
				Toast toast = new Toast(mContext);
				toast.setView(view);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}
}
