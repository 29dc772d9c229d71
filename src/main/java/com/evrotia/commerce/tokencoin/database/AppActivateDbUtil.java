/*
 * Maps app activation records to the columns of the activation table and deletes old rows from it.
 * IntegralWallDatabase uses the column-name constants to build and upgrade the table, and
 * TokenCoinProvider uses them to query it. The two value builders feed the provider's insert and
 * update calls.
 */
package com.evrotia.commerce.tokencoin.database;

import android.content.ContentValues;

import com.jb.ga0.commerce.util.io.Database;

/**
 * 
 * <br>类描述:客户端维护的应用状态表的操作类
 * 
 */
public class AppActivateDbUtil {

	/** 包名 **/
	public static final String PACKAGE_NAME = "package_name";
	/** 激活状态 **/
	public static final String APP_STATE = "app_state";
	/** 预计获取积分  **/
	public static final String APP_INTEGRAL = "app_integral";
	/** 状态更新时间 **/
	public static final String STATE_UPDATE_TIME = "state_update_time";
	/** 通知次数 **/
	public static final String NOTIFY_COUNT = "notify_count";
	/** 广告位ID **/
	public static final String ADV_POS_ID = "adv_pos_id";
	
	public static final String APP_PRI_ID = "mapid";
	
	/**
	 * The default is computed once, when this class is loaded, so every row that exists when the
	 * column is added gets that load time rather than a time of its own.
	 */
	public static final String ADD_STATE_UPDATE_TIME_SQL = "alter table "
			+ IntegralWallDatabase.TAB_APP_ACTIVATE + " add column " + STATE_UPDATE_TIME
			+ " numeric default " + System.currentTimeMillis();
	
	/**
	 * Deletes only rows in state 0 or 1 whose update time is older than now minus
	 * AppActivateInfo.VALID_TIME. Rows in any other state stay, and so do rows with a null update
	 * time, since the SQL comparison is not true for null.
	 */
	public static void deleteExpired(Database db)
	{
		//过期时间: 两天以上未打开,安装
		long expiredTime = System.currentTimeMillis() - AppActivateInfo.VALID_TIME;
		// 删除过期数据
		db.execSql(String.format(
				"delete from " + IntegralWallDatabase.TAB_APP_ACTIVATE + " where "
						+ AppActivateDbUtil.STATE_UPDATE_TIME + " < %d and "
						+ AppActivateDbUtil.APP_STATE + " in (0, 1)",
				expiredTime));
	}

	/**
	 * Returns null for a null info, and TokenCoinProvider.insertInfo then inserts nothing. Unlike
	 * the update values, these also store the ad data as JSON, so info.adInfo is dereferenced
	 * here.
	 */
	public static ContentValues toInsertValues(AppActivateInfo info) {
		ContentValues contentValues = null;
		if (info == null) {
			return contentValues;
		}
		contentValues = new ContentValues();
		contentValues.put(APP_PRI_ID, info.mapId);
		contentValues.put(PACKAGE_NAME, info.packageName);
		contentValues.put(APP_STATE, info.state);
		contentValues.put(APP_INTEGRAL, info.integral);
		contentValues.put(STATE_UPDATE_TIME, info.updateTime);
		contentValues.put(NOTIFY_COUNT, info.remindCount);
		contentValues.put(ADV_POS_ID, info.advPosId);
		contentValues.put(IntegralWallDatabase.JSON, info.adInfo.toDbJSON().toString());
		return contentValues;
	}

	/**
	 * Holds the same columns as the insert values except the JSON column, so an update leaves the
	 * stored ad data as it was.
	 */
	public static ContentValues toUpdateValues(AppActivateInfo info) {
		ContentValues contentValues = null;
		if (info == null) {
			return contentValues;
		}
		contentValues = new ContentValues();
		contentValues.put(APP_PRI_ID, info.mapId);
		contentValues.put(PACKAGE_NAME, info.packageName);
		contentValues.put(APP_STATE, info.state);
		contentValues.put(APP_INTEGRAL, info.integral);
		contentValues.put(STATE_UPDATE_TIME, info.updateTime);
		contentValues.put(NOTIFY_COUNT, info.remindCount);
		contentValues.put(ADV_POS_ID, info.advPosId);
		return contentValues;
	}
}
