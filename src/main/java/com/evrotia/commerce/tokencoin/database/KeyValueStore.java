/*
 * Stores string values by string key in the shared database's key-value table, which holds one row
 * per key because key is its primary key.
 */
package com.evrotia.commerce.tokencoin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jb.ga0.commerce.util.io.Database;

public class KeyValueStore {
	
	Database database;
	
	public KeyValueStore(Context context)
	{
		// Passes the application context, since the singleton keeps whatever context first creates
		// it.
		database = IntegralWallDatabase.getInstance(context.getApplicationContext());
	}
	
	/**
	 * Upserts by first selecting the key, then updating the existing row or inserting a new one.
	 * Returns true on success and false, after printing the stack trace, on any exception.
	 */
	public boolean put(String key, String value)
	{
		Cursor cursor = null;
		try
		{
			cursor = database.select(IntegralWallDatabase.TAB_KEY_VALUE, null, "key=?", new String[] { key }, null);
			ContentValues contentValues = new ContentValues();
			contentValues.put("key", key);
			contentValues.put("value", value);
			if (cursor != null && cursor.getCount() > 0)
			{
				database.update(IntegralWallDatabase.TAB_KEY_VALUE, contentValues, "key=?", new String[] { key });
			} else
			{
				database.insert(IntegralWallDatabase.TAB_KEY_VALUE, contentValues);
			}
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return false;
	}
	
	/**
	 * Returns null when the key has no row or the cursor is null. Unlike in put, an exception from
	 * the select is not caught and reaches the caller.
	 */
	public String get(String key)
	{
		Cursor cursor = null;
		cursor = database.select(IntegralWallDatabase.TAB_KEY_VALUE, null, "key=?", new String[] { key }, null);
		String value = null;
		try
		{
			if (cursor != null)
			{
				int count = cursor.getCount();
				if (count > 0)
				{
					cursor.moveToFirst();
					int valueIndex = cursor.getColumnIndex("value");
					value = cursor.getString(valueIndex);
				}
			}
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
				cursor = null;
			}
		}
		return value;
	}
}
