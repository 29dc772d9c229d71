/*
 * Holds one ad app's tracked record and the time arithmetic built on it. isValid, getRemindDelay
 * and getActivateCheckTime all measure from updateTime in wall-clock milliseconds, so moving
 * updateTime forward restarts the two-day window and the one-hour reminder together.
 */
package com.evrotia.commerce.tokencoin.database;

import com.evrotia.commerce.tokencoin.databean.AppAdDataBean;

/**
 * <br>类描述:一个广告应用的激活状态(应用状态表的一行)
 * state 0: 已点击未安装; 1: 已安装待激活; 2: 已激活
 */
public class AppActivateInfo
{

	/** 有效期: 两天内未安装/打开则过期(与AppActivateDbUtil.deleteExpired一致) **/
	public static final long VALID_TIME = 1000L * 60 * 60 * 24 * 2;
	/** 安装后提醒打开应用的延时 **/
	public static final long REMIND_DELAY = 1000L * 60 * 60;

	public int mapId;
	public String packageName;
	public int state;
	public int integral;
	public long updateTime;
	public int remindCount;
	public int advPosId;
	public AppAdDataBean adInfo;

	public boolean isValid()
	{
		// updateTime is expected in System.currentTimeMillis milliseconds. Example: updateTime 0
		// gives true until 172,799,999 ms have passed, then false. An updateTime in the future
		// stays valid for longer.
		return System.currentTimeMillis() - updateTime < VALID_TIME;
	}

	public int getNotificationId()
	{
		// packageName must be non-null. AppActivateNotifier posts with the same
		// packageName.hashCode(), so this id addresses the notification for the same package.
		return packageName.hashCode();
	}

	/** 距离提醒用户打开应用还剩的时间 **/
	public long getRemindDelay()
	{
		// Once an hour has passed since updateTime, the value is zero or negative, which means the
		// reminder is already due.
		return updateTime + REMIND_DELAY - System.currentTimeMillis();
	}

	/** 检查应用是否被打开的剩余时间: 记录有效期内 **/
	public long getActivateCheckTime()
	{
		return updateTime + VALID_TIME - System.currentTimeMillis();
	}

	/**
	 * Copies every field except packageName, so the caller is expected to merge records for the
	 * same package.
	 */
	public void update(AppActivateInfo info)
	{
		mapId = info.mapId;
		state = info.state;
		integral = info.integral;
		updateTime = info.updateTime;
		remindCount = info.remindCount;
		advPosId = info.advPosId;
		// A null adInfo in the incoming record keeps the bean already held here instead of
		// clearing it.
		if (info.adInfo != null)
		{
			adInfo = info.adInfo;
		}
	}

	@Override
	public String toString()
	{
		return "{[AppActivateInfo] packageName:" + packageName + ", state:" + state + ", integral:" + integral
				+ ", mapId:" + mapId + ", advPosId:" + advPosId + ", remindCount:" + remindCount + "}";
	}
}
