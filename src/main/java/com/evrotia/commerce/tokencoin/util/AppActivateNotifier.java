/*
 * Posts a reminder notification for one package. The title is the app's label, or the package name
 * when lookup fails. Tapping the notification launches the app when it has a launch intent. The id
 * is packageName.hashCode(), so a repeat for the same package replaces the earlier notification.
 */
package com.evrotia.commerce.tokencoin.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evrotia.commerce.tokencoin.R;

/**
 * 提醒用户打开已安装的广告应用以获得积分(通知栏), 点击通知打开该应用
 */
public class AppActivateNotifier {
	private static final String CHANNEL_ID = "tokencoin_activate";
	private static AppActivateNotifier sInstance;

	private final Context mContext;

	private AppActivateNotifier(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized AppActivateNotifier getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AppActivateNotifier(context);
		}
		return sInstance;
	}

	public void notifyActivate(String packageName) {
		PackageManager pm = mContext.getPackageManager();
		CharSequence title = packageName;
		try {
			title = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
		} catch (PackageManager.NameNotFoundException e) {
			// not installed any more: the package name is shown
		}
		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// API 26 and later need a channel. Creating one with an existing id is allowed, so doing
		// it on every call just keeps the channel, which is named after the host app's label.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, mContext.getApplicationInfo().loadLabel(pm),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(mContext, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(mContext);
		}
		builder.setSmallIcon(R.drawable.tokencoin_notify_coin)
				.setContentTitle(title)
				.setContentText(mContext.getString(R.string.tokencoin_notify_activate_hint))
				.setAutoCancel(true);
		// Without a launch intent the notification gets no tap action and only dismisses itself.
		Intent launch = pm.getLaunchIntentForPackage(packageName);
		if (launch != null) {
			// The request code is the package hash, so each package gets its own PendingIntent.
			// FLAG_UPDATE_CURRENT refreshes the intent, and FLAG_IMMUTABLE is required when
			// targeting API 31 and later.
			builder.setContentIntent(PendingIntent.getActivity(mContext, packageName.hashCode(), launch,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		// This id equals AppActivateInfo.getNotificationId for the same package, so that value can
		// cancel this notification.
		nm.notify(packageName.hashCode(), builder.build());
	}
}
