/*
 * Exposes the app activation table through a content provider so that several processes can read
 * and write it and learn of each other's changes. Each write goes to a URI whose last path segment
 * is a JSON ProviderAction carrying the action type, the writer's process name and a where clause
 * that names the changed row. insert and update decode this segment, match the base URI, write to
 * the table and notify observers with the full URI. An observer calls isInsertUri or isUpdateUri
 * to skip its own process's changes, then queryNewInserts or queryNewUpdates to re-read just those
 * rows. Static fields hold the authority, the matcher and the cached process name.
 */
package com.evrotia.commerce.tokencoin.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.jb.ga0.commerce.util.AppUtils;
import com.jb.ga0.commerce.util.LogUtils;
import com.jb.ga0.commerce.util.io.Database;
import com.jb.ga0.commerce.util.io.DatabaseException;
import com.evrotia.commerce.tokencoin.databean.AppAdDataBean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenCoinProvider extends ContentProvider
{
	/** statics **/
	public static UriMatcher uriMatcher;

	private static String processName = null;

	private static String authority = null;

	/** members **/
	private Database database;

	@Override
	public boolean onCreate()
	{
		LogUtils.log("TokenCoinProvider", "[TokenCoinProvider::onCreate]");
		initUriMatcher(getContext());
		database = IntegralWallDatabase.getInstance(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder)
	{
		LogUtils.log("TokenCoinProvider", "[TokenCoinProvider::query] uri:" + uri.toString());
		// Reads take the plain content URI with no action segment, and an unmatched URI returns a
		// null cursor.
		int matchCode = uriMatcher.match(uri);
		Cursor resultCursor = null;
		switch (matchCode)
		{
			case 1 :
				resultCursor = database.query(IntegralWallDatabase.TAB_APP_ACTIVATE,
						projection, selection, selectionArgs, null, null, sortOrder);
				break;
			default :
				break;
		}

		return resultCursor;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues value)
	{
		LogUtils.log("TokenCoinProvider", "[TokenCoinProvider::insert] uri:" + uri.toString());
		ProviderAction action = ProviderAction.fromUri(uri);
		if (action == null)
		{
			throw new IllegalArgumentException("error uri : " + uri);
		}
		// Matches the URI with the action segment removed, because the matcher knows only the base
		// path.
		int matchCode = uriMatcher.match(action.getUri());
		switch (matchCode)
		{
			case 1 :
				// A DatabaseException leaves rowId at -1, so it ends as the SQLException below.
				long rowId = -1;
				try
				{
					rowId = database.insert(IntegralWallDatabase.TAB_APP_ACTIVATE, value);
				} catch (DatabaseException e)
				{
				}
				if (rowId > 0)
				{
					// Notifies with the caller's URI, action segment included, so observers can
					// decode who wrote and which row. That same URI, not a row URI, is returned.
					getContext().getContentResolver().notifyChange(uri, null);
				} else
				{
					throw new SQLException("Failed to insert row into " + uri);
				}
				return uri;
		}
		throw new IllegalArgumentException("error uri : " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		LogUtils.log("TokenCoinProvider", "[TokenCoinProvider::delete] uri:" + uri.toString());
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs)
	{
		LogUtils.log("TokenCoinProvider", "[TokenCoinProvider::update] uri:" + uri.toString());
		ProviderAction action = ProviderAction.fromUri(uri);
		if (action == null)
		{
			throw new IllegalArgumentException("error uri : " + uri);
		}
		int matchCode = uriMatcher.match(action.getUri());
		int count = 0;
		switch (matchCode)
		{
			case 1 :
				try
				{
					// A DatabaseException is printed and the count stays 0.
					count = database.update(IntegralWallDatabase.TAB_APP_ACTIVATE, values,
							selection, selectionArgs);
				} catch (DatabaseException e)
				{
					e.printStackTrace();
				}
				// Notifies even when no row changed or the update failed.
				getContext().getContentResolver().notifyChange(uri, null);
				return count;
			default :
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	public static String getProcessName(Context context)
	{
		if (processName == null)
		{
			processName = AppUtils.getCurrentProcessName(context);
		}
		return processName;

	}

	public static Uri getContentUri(Context context)
	{
		if (authority == null)
		{
			initUriMatcher(context);
		}
		return Uri.parse("content://" + authority + "/appadstateinfo");
	}

	/**
	 * <br>功能简述:获取插入请求的uri
	 */
	private static Uri buildInsertUri(Context context, AppActivateInfo info)
	{
		// The quoted package-name clause travels in the URI only for observers, who pass it to
		// queryInfos; the provider's insert ignores it.
		StringBuilder where = new StringBuilder();
		where.append(AppActivateDbUtil.PACKAGE_NAME).append("=")
				.append("'" + info.packageName + "'");

		return new ProviderAction(getContentUri(context), ActionType.insert,
				getProcessName(context)).setWhere(where.toString()).toUri();
	}

	/**
	 * <br>功能简述:获取一个更新请求的uri
	 */
	private static Uri buildUpdateUri(Context context, AppActivateInfo info)
	{
		StringBuilder where = new StringBuilder();
		where.append(AppActivateDbUtil.PACKAGE_NAME).append("=")
				.append("'" + info.packageName + "'");
		return new ProviderAction(getContentUri(context), ActionType.update,
				getProcessName(context)).setWhere(where.toString()).toUri();
	}

	public static void insertInfo(Context context, AppActivateInfo info)
	{
		// A null info gives null values and nothing is sent; any failure in the resolver call is
		// swallowed.
		ContentValues values = AppActivateDbUtil.toInsertValues(info);
		if (values != null)
		{
			try
			{
				context.getContentResolver().insert(buildInsertUri(context, info), values);
			} catch (Throwable e)
			{
			}
		}
	}

	public static void updateInfo(Context context, AppActivateInfo info)
	{
		ContentValues values = AppActivateDbUtil.toUpdateValues(info);
		if (values != null)
		{
			try
			{
				// The update binds the package name as a selection argument, while the URI
				// separately carries a quoted clause for observers.
				StringBuilder where = new StringBuilder();
				where.append(AppActivateDbUtil.PACKAGE_NAME).append(" =?");

				Uri uri = buildUpdateUri(context, info);

				String selectionArgs[] = { info.packageName };
				context.getContentResolver().update(uri, values, where.toString(),
						selectionArgs);
			} catch (Throwable e)
			{
			}
		}
	}

	public static ArrayList<AppActivateInfo> queryAll(Context context)
	{
		return queryInfos(context, null);
	}

	/**
	 * Returns an empty list when the resolver query throws or returns null, and all rows when
	 * selection is null, as queryAll passes.
	 */
	public static ArrayList<AppActivateInfo> queryInfos(Context context,
			String selection)
	{
		ArrayList<AppActivateInfo> infos = new ArrayList<AppActivateInfo>();
		String[] projection = { AppActivateDbUtil.APP_PRI_ID,
				AppActivateDbUtil.PACKAGE_NAME, AppActivateDbUtil.APP_STATE,
				AppActivateDbUtil.APP_INTEGRAL, AppActivateDbUtil.STATE_UPDATE_TIME,
				AppActivateDbUtil.NOTIFY_COUNT, AppActivateDbUtil.ADV_POS_ID,
				IntegralWallDatabase.JSON };
		Cursor cursor = null;
		try
		{
			cursor = context.getContentResolver().query(getContentUri(context),
					projection, selection, null, null);
		} catch (Throwable e1)
		{
		}
		if (cursor != null)
		{
			try
			{
				if (cursor.moveToFirst())
				{
					do
					{

						AppActivateInfo info = new AppActivateInfo();
						// Columns are read by position, so this order must match the projection
						// above, with the JSON column last.
						int index = 0;
						info.mapId = cursor.getInt(index++);
						info.packageName = cursor.getString(index++);
						info.state = cursor.getInt(index++);
						info.integral = cursor.getInt(index++);
						info.updateTime = cursor.getLong(index++);
						info.remindCount = cursor.getInt(index++);
						info.advPosId = cursor.getInt(index++);
						String json = cursor.getString(index);
						// A null or unparsable JSON string leaves adInfo unset, but the row is
						// still added.
						if (json != null)
						{
							try
							{
								info.adInfo = AppAdDataBean.fromDbJSON(new JSONObject(json));
							} catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
						infos.add(info);
					} while (cursor.moveToNext());
				}
			} finally
			{
				cursor.close();
			}
		}
		LogUtils.log("TokenCoinProvider",
				"[TokenCoinProvider::queryAppActivateInfos] AppAdStateInfos.size()="
						+ infos.size());
		return infos;
	}

	/**
	 * <br>功能简述:通知的uri是否为其他进程的插入(本进程的改动已在内存中)
	 */
	public static boolean isInsertUri(Uri uri)
	{
		return isOtherProcessAction(uri, ActionType.insert);
	}

	/**
	 * <br>功能简述:通知的uri是否为其他进程的更新
	 */
	public static boolean isUpdateUri(Uri uri)
	{
		return isOtherProcessAction(uri, ActionType.update);
	}

	private static boolean isOtherProcessAction(Uri uri, ActionType type)
	{
		ProviderAction action = ProviderAction.fromUri(uri);
		// processName stays null until getProcessName has run in this process, and until then
		// every decoded action counts as another process's. A URI that does not decode gives
		// false.
		return action != null && action.getActionType() == type
				&& !action.getProcessName().equals(processName);
	}

	/**
	 * <br>功能简述:读取通知的uri所指的新插入的行
	 */
	public static ArrayList<AppActivateInfo> queryNewInserts(Context context, Uri uri)
	{
		// Expects a URI that decodes, such as one for which isInsertUri returned true; the where
		// clause it carries selects the rows.
		return queryInfos(context, ProviderAction.fromUri(uri).getWhere());
	}

	/**
	 * <br>功能简述:读取通知的uri所指的更新的行
	 */
	public static ArrayList<AppActivateInfo> queryNewUpdates(Context context, Uri uri)
	{
		return queryInfos(context, ProviderAction.fromUri(uri).getWhere());
	}

	/**
	 * 使用方法{@see ProviderAction}
	 */
	public static enum ActionType
	{
		unknown(0), insert(1), delete(2), update(3);
		private int value;

		private ActionType(int intval)
		{
			value = intval;
		}

		public int getValue()
		{
			return value;
		}

		/**
		 * Indexes values() by position, which equals each constant's value here (unknown 0 up to
		 * update 3). A number outside 0 to 3 throws ArrayIndexOutOfBoundsException, which fromUri
		 * does not catch.
		 */
		public static ActionType fromValue(int intVal)
		{
			ActionType[] values = values();
			return values[intVal];
		}
	}

	/**
	 * <br>功能详细描述:使用方法拼接所要的uri和操作,比如更新,也包含调用方接受方进程 因为所有的跨进程调用都是有contentProvider去完成
	 */
	public static class ProviderAction
	{
		/** 指示向那个uri发起请求*/
		Uri uri;
		ActionType actionType;
		//调用方所在进程名
		String processName;
		/**
		 * A SQL selection on the activation table. fromUri reads it back with getString, so it
		 * must be non-null for the URI to decode, because JSONObject.put drops a key whose value
		 * is null.
		 */
		String where;

		public ProviderAction(Uri uri, ActionType actionType, String processName)
		{
			this.uri = uri;
			this.actionType = actionType;
			this.processName = processName;
		}

		public Uri getUri()
		{
			return uri;
		}

		public ActionType getActionType()
		{
			return actionType;
		}

		public String getProcessName()
		{
			return processName;
		}

		public String getWhere()
		{
			return where;
		}

		public ProviderAction setWhere(String where)
		{
			this.where = where;
			return this;
		}

		/**
		 * Appends the JSON as an already-encoded path segment, so it is not percent-escaped and
		 * reads back whole from uri.toString().
		 */
		public Uri toUri()
		{
			JSONObject jsonObject = new JSONObject();
			try
			{
				jsonObject.put("action", actionType.getValue());
				jsonObject.put("process", processName);
				jsonObject.put("where", where);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}

			return Uri.withAppendedPath(uri, jsonObject.toString());
		}

		public static ProviderAction fromUri(Uri uri)
		{
			JSONObject jsonObject = null;
			ProviderAction action = null;
			if (uri != null)
			{
				String uriStr = uri.toString();
				// Splits at the last slash: the part before it becomes the base URI for the
				// matcher, and the part after it is the JSON. A parse failure or a missing key
				// returns null.
				int index = uriStr.lastIndexOf("/");
				if (index > 0 && index < uriStr.length())
				{
					String path = uriStr.substring(0, index);
					String json = uriStr.substring(index + 1);
					try
					{
						jsonObject = new JSONObject(json);
						action = new ProviderAction(Uri.parse(path), ActionType
								.fromValue(jsonObject.getInt("action")), jsonObject
								.getString("process")).setWhere(jsonObject
								.getString("where"));
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
			return action;
		}
	}

	private static void initUriMatcher(Context context)
	{
		// For package com.example.app the authority becomes
		// com.example.app.commerce.tokencoin.database.TokenCoinProvider. getContentUri calls this
		// on demand, so callers in a process where onCreate has not run still get a URI.
		authority = context.getPackageName()
				+ ".commerce.tokencoin.database.TokenCoinProvider";
		LogUtils.log("TokenCoinProvider", "[TokenCoinProvider::AUTHORIY]:" + authority);
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(authority, "appadstateinfo", 1);
	}
}
