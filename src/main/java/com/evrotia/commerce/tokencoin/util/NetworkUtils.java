/*
 * Names the active network type, returning "NONE" when there is no ConnectivityManager, no active
 * network, or the active one is not connected.
 */
package com.evrotia.commerce.tokencoin.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络信息
 */
public class NetworkUtils {

	/**
	 * @return 当前网络类型名(如WIFI, MOBILE)，无网络时为"NONE"
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		// A network that exists but is still connecting also counts as "NONE".
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		return info.getTypeName();
	}
}
