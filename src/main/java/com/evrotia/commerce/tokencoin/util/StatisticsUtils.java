/*
 * Sends tokencoin events to the statistics SDK. Each public method builds a payload of key=value
 * pairs joined by "&" and hands it, with an event name, to upload. Values are concatenated as
 * given.
 */
package com.evrotia.commerce.tokencoin.util;

import android.content.Context;

import com.gau.go.gostaticsdk.StatisticsManager;
import com.evrotia.commerce.tokencoin.databean.AppAdDataBean;

/**
 * 积分墙统计上报: 每个事件经统计SDK发送
 */
public class StatisticsUtils {

	/**
	 * 广告展示
	 * @param mapIds 以#分隔的广告mapid
	 */
	public static void uploadAdvertShow(Context context, String mapIds, String advPosId) {
		// For example, mapIds "12#34" with advPosId "7" sends "mapids=12#34&advposid=7".
		upload(context, "tokencoin_advert_show", "mapids=" + mapIds + "&advposid=" + advPosId);
	}

	/**
	 * 进入积分墙
	 */
	public static void uploadEnterIntegralwall(Context context, String advPosId, String commodityId) {
		upload(context, "tokencoin_enter_integralwall", "advposid=" + advPosId + "&commodityid=" + commodityId);
	}

	/**
	 * 广告应用已安装
	 */
	public static void uploadInstall(Context context, AppAdDataBean adInfo) {
		// adInfo must be non-null, since its getters are called directly.
		upload(context, "tokencoin_install", "mapid=" + adInfo.getMapid() + "&advposid=" + adInfo.getAdvPosid()
				+ "&package=" + adInfo.getPackageName());
	}

	/**
	 * 广告应用已激活
	 */
	public static void uploadActivate(Context context, String mapId, String advPosId) {
		upload(context, "tokencoin_activate", "mapid=" + mapId + "&advposid=" + advPosId);
	}

	private static void upload(Context context, String event, String data) {
		StatisticsManager.getInstance(context).upload(event, data);
	}
}
