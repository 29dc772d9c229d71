package com.jb.ga0.commerce.util.io;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jb.ga0.commerce.util.LogUtils;

import java.util.ArrayList;

/**
 * A SQLite database. A new one gets the current tables from onCreateTables; one of an older
 * version is brought up step by step (the n-th Upgrade of onAddUpgrades takes version n to n + 1),
 * then onCreateTables adds the tables it lacks.
 */
public abstract class Database {

    /**
     * One version step; returns false when it failed. The later steps still run.
     */
    public abstract static class Upgrade {
        public abstract boolean onUpgrade(SQLiteDatabase db);
    }

    private final SQLiteOpenHelper helper;

    /**
     * The file is opened lazily by the first getWritableDatabase or getReadableDatabase call, so
     * onCreate and onUpgrade run then, not here.
     */
    public Database(Context context, String name, int version) {
        helper = new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                onCreateTables(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                ArrayList<Upgrade> upgrades = new ArrayList<Upgrade>();
                onAddUpgrades(upgrades);
                // From 2 to 5 with four upgrades, steps 2, 3 and 4 run (indices 1..3). With only
                // three upgrades, v = 4 exceeds the size, so step 4→5 is skipped.
                for (int v = oldVersion; v < newVersion && v <= upgrades.size(); v++) {
                    // Index v - 1 because the list's first entry takes version 1 to 2.
                    if (!upgrades.get(v - 1).onUpgrade(db)) {
                        LogUtils.logError("Database", "upgrade from version " + v + " failed");
                    }
                }
                // Tables that the older version did not have yet.
                onCreateTables(db);
            }
        };
    }

    public abstract int getDbVersion();

    public abstract String getDbName();

    public abstract void onCreateTables(SQLiteDatabase db);

    public abstract void onAddUpgrades(ArrayList<Upgrade> upgrades);

    public long insert(String table, ContentValues values) throws DatabaseException {
        try {
            // insertOrThrow makes a refused row a DatabaseException instead of a -1 row id.
            return helper.getWritableDatabase().insertOrThrow(table, null, values);
        } catch (SQLException e) {
            throw new DatabaseException(e);
        }
    }

    public int update(String table, ContentValues values, String where, String[] whereArgs)
            throws DatabaseException {
        try {
            // Returns the number of rows changed.
            return helper.getWritableDatabase().update(table, values, where, whereArgs);
        } catch (SQLException e) {
            throw new DatabaseException(e);
        }
    }

    public void delete(String table, String where, String[] whereArgs) {
        helper.getWritableDatabase().delete(table, where, whereArgs);
    }

    public void execSql(String sql) {
        helper.getWritableDatabase().execSQL(sql);
    }

    /**
     * The returned cursor belongs to the caller, who must close it.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return helper.getReadableDatabase().query(table, columns, selection, selectionArgs,
                groupBy, having, orderBy);
    }

    public Cursor select(String table, String[] columns, String selection, String[] selectionArgs,
                         String orderBy) {
        return query(table, columns, selection, selectionArgs, null, null, orderBy);
    }
}
