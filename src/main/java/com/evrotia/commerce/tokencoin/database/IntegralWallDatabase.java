/*
 * Defines the one SQLite database behind the token-coin code, with three tables: per-app
 * activation state, coin transactions whose upload failed, and a string key-value map. The
 * Database base class drives table creation and version upgrades through the overrides here. The
 * create statement already declares every column that the four upgrade steps add with ALTER TABLE.
 * The constructor is private, so KeyValueStore, TokenCoinProvider and the table helpers all share
 * the object from getInstance.
 */
package com.evrotia.commerce.tokencoin.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jb.ga0.commerce.util.LogUtils;
import com.jb.ga0.commerce.util.io.Database;

import java.util.ArrayList;

/**
 * 积分墙数据库
 */
public class IntegralWallDatabase extends Database
{
	/** statics **/
	private static IntegralWallDatabase instance = null;
	public static final String DATABASE_NAME = "integralwall.db";
	public static final int DATABASE_VERSION = 5;

	
	/** 本地应用状态 表名 **/
	public static final String TAB_APP_ACTIVATE = "integral_app_activate";
	/** 上传失败数据 表名 **/
	public static final String TAB_UPLOAD_FAIL = "integral_upload_fail_table";
	/** key-value映射 表名 **/
	public static final String TAB_KEY_VALUE = "KeyValueMap";
	/** 广告数据json 列名 **/
	public static final String JSON = "json";
	
			private IntegralWallDatabase(Context context)
			{
				super(context, DATABASE_NAME, DATABASE_VERSION);
			}
			
			/**
			 * Creates the instance lazily on the first call and keeps the context given then;
			 * later calls return the same object whatever context they pass.
			 */
			public static IntegralWallDatabase getInstance(Context context)
			{
				if(instance == null)
				{
					instance = new IntegralWallDatabase(context);
				}
				return instance;
			}

	@Override
	public int getDbVersion()
	{
		return DATABASE_VERSION;
	}

	/** 数据库名 **/
	@Override
	public String getDbName()
	{
		return DATABASE_NAME;

	}

	/** 第一次创建数据库 **/
	@Override
	public void onCreateTables(SQLiteDatabase db)
	{
		// 创建应用激活状态表
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TAB_APP_ACTIVATE + " ("
				+ AppActivateDbUtil.APP_PRI_ID + " INTEGER NOT NULL UNIQUE, "
				+ AppActivateDbUtil.PACKAGE_NAME + " TEXT NOT NULL, "
				+ AppActivateDbUtil.APP_INTEGRAL + " INTEGER NOT NULL, "
				+ AppActivateDbUtil.APP_STATE + " NUMERIC NOT NULL DEFAULT(-1), "
				+ AppActivateDbUtil.STATE_UPDATE_TIME + " NUMERIC, "
				+ AppActivateDbUtil.NOTIFY_COUNT + " NUMERIC, "
				+ AppActivateDbUtil.ADV_POS_ID + " NUMERIC, " + JSON + " TEXT)");
		// 创建失败的上传数据表
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TAB_UPLOAD_FAIL
				+ " (coins INTEGER NOT NULL, oper_type INTEGER NOT NULL, trans_iden TEXT NOT NULL UNIQUE, descri TEXT, "
				+ "commodityId TEXT NOT NULL, effective_time INTEGER)");
		//创建key-value对的映射表
		db.execSQL("create table if not exists " + TAB_KEY_VALUE + " (key text PRIMARY KEY, " + "value text" + " )");

	}

	/** 调用于升级代码时,数据库升级 **/
	@Override
	public void onAddUpgrades(ArrayList<Database.Upgrade> upgrades)
	{

		// Each step adds one column to the activation table. When its ALTER TABLE throws, for
		// example because the column already exists, the step logs the error and returns false.
		upgrades.add(new AddStateUpdateTimeUpgrade());
		upgrades.add(new AddNotifyCountUpgrade());
		// 添加广告位ID
		upgrades.add(new AddAdvPosIdUpgrade());
		upgrades.add(new AddJsonColumnUpgrade());
	}
	
	class AddStateUpdateTimeUpgrade extends Database.Upgrade {

		@Override
		public boolean onUpgrade(SQLiteDatabase db) {
			boolean ret = false;
			try
			{
				// The SQL comes from AppActivateDbUtil, whose default value is that class's load
				// time.
				String addColumnSql = AppActivateDbUtil.ADD_STATE_UPDATE_TIME_SQL;
				db.execSQL(addColumnSql);
				ret = true;
			} catch (Exception e)
			{
				LogUtils.logError("tokencoin", "onUpgradeDB->error,", e);
			}
			return ret;
		}
	}
	
	class AddNotifyCountUpgrade  extends Database.Upgrade
	{
		@Override
		public boolean onUpgrade(SQLiteDatabase db)
		{
			boolean ret = false;
			try
			{
				// Existing rows get a notify count of 0.
				String addColumnSql = "alter table " + TAB_APP_ACTIVATE + " add column " + AppActivateDbUtil.NOTIFY_COUNT
						+ " numeric default 0";
				db.execSQL(addColumnSql);
				ret = true;
			} catch (Exception e)
			{
				LogUtils.logError("tokencoin", "onUpgradeDB->error,", e);
			}
			return ret;
		}
	}
	
	class AddAdvPosIdUpgrade  extends Database.Upgrade
	{
		@Override
		public boolean onUpgrade(SQLiteDatabase db)
		{
			boolean ret = false;
			try
			{
				// Existing rows get an ad position ID of 0.
				String addColumnSql = "alter table " + TAB_APP_ACTIVATE + " add column " + AppActivateDbUtil.ADV_POS_ID
						+ " numeric default 0";
				db.execSQL(addColumnSql);
				ret = true;
			} catch (Exception e)
			{
				LogUtils.logError("tokencoin", "onUpgradeDB->error,", e);
			}
			return ret;
		}
	}
	
	
	class AddJsonColumnUpgrade  extends Database.Upgrade
	{
		@Override
		public boolean onUpgrade(SQLiteDatabase db)
		{
			boolean ret = false;
			try
			{
				// Existing rows get a null JSON value, and TokenCoinProvider.queryInfos then
				// leaves their ad data unset.
				String addColumnSql = "alter table " + TAB_APP_ACTIVATE + " add column " + JSON
						+ " text default NULL";
				db.execSQL(addColumnSql);
				ret = true;
			} catch (Exception e)
			{
				LogUtils.logError("tokencoin", "onUpgradeDB->error,", e);
			}
			return ret;
		}
	}
}
