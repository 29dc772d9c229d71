/*
 * Saves coin transactions, as TokenCoinOper objects, into the upload-failure table, reads them all
 * back as a list, and deletes one at a time by transaction ID. Every helper takes the shared
 * Database and does nothing when it is null. Exceptions from the writes and from reading rows are
 * printed rather than thrown.
 */
package com.evrotia.commerce.tokencoin.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.jb.ga0.commerce.util.io.Database;
import com.evrotia.commerce.tokencoin.http.TokenCoinOper;

import java.util.ArrayList;
import java.util.List;

/** 上传失败的金币交易记录 **/
public class UploadFailTable
{
	/** 插入一条数据 **/
	public static void insertUploadFail(Database db,
			TokenCoinOper oper)
	{
		// A null db or oper is ignored. Because trans_iden is UNIQUE, the database rejects a
		// second record with the same transaction ID rather than adding a row.
		if (db != null && oper != null)
		{
			try
			{
				ContentValues value = new ContentValues();
				value.put("coins", oper.getOperNum());
				value.put("oper_type", oper.getOperType());
				value.put("trans_iden", oper.getTransactionIden());
				value.put("descri", oper.getDescription());
				value.put("commodityId", oper.getCommodityId());
				value.put("effective_time", oper.getEffectiveTime());
				db.insert(IntegralWallDatabase.TAB_UPLOAD_FAIL, value);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/** 删除一条记录 **/
	public static void deleteUploadFail(Database db,
			String transIden)
	{
		// A null or empty transaction ID deletes nothing.
		if (db != null && transIden != null && !transIden.equals(""))
		{
			try
			{
				db.delete(IntegralWallDatabase.TAB_UPLOAD_FAIL, " trans_iden = ?",
						new String[] { transIden });
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/** 查询交易数据 **/
	public static List<TokenCoinOper> queryUploadFails(Database db)
	{
		// Returns null only for a null db. Otherwise it returns a list, which is empty when the
		// cursor is null or the table has no rows. An exception while reading is printed, and the
		// rows read so far are returned.
		List<TokenCoinOper> lists = null;
		if (db != null)
		{
			lists = new ArrayList<TokenCoinOper>();
			Cursor cursor = null;
			cursor = db.query(IntegralWallDatabase.TAB_UPLOAD_FAIL, new String[] {
					"coins", "oper_type", "trans_iden", "descri", "commodityId",
					"effective_time" }, " 1=1", null, null, null, null);
			if (cursor != null)
			{
				try
				{
					if (cursor.moveToFirst())
					{
						do
						{
							TokenCoinOper oper = new TokenCoinOper();
							int coinsIndex = cursor.getColumnIndex("coins");
							oper.setOperNum(cursor.getInt(coinsIndex));

							int oper_typeIndex = cursor.getColumnIndex("oper_type");
							oper.setOperType(cursor.getInt(oper_typeIndex));

							int trans_idenIndex = cursor.getColumnIndex("trans_iden");
							oper.setTransactionIden(cursor.getString(trans_idenIndex));

							int descriIndex = cursor.getColumnIndex("descri");
							oper.setDescription(cursor.getString(descriIndex));

							int commodityIdIndex = cursor.getColumnIndex("commodityId");
							oper.setCommodityId(cursor.getString(commodityIdIndex));

							int effectiveTimeIndex = cursor
									.getColumnIndex("effective_time");
							// effective_time is read with getInt, so it comes back as a 32-bit
							// value.
							oper.setEffectiveTime(cursor.getInt(effectiveTimeIndex));

							lists.add(oper);
						} while (cursor.moveToNext());
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				} finally
				{
					cursor.close();
				}
			}
		}
		return lists;
	}
}
