/*
 * Exposes the app's config SharedPreferences file as string key-value pairs through a content URI.
 * onCreate binds the authority, file name and URI pattern to the package name. query reads one
 * key, insert and update write every value given, and delete removes one key. URIs other than the
 * data path are ignored.
 */
package com.tortetix.gamesdk.common.pref;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.tortetix.gamesdk.GameSdkLog;
import com.tortetix.gamesdk.common.device.DeviceInfo;

import java.util.Map;

/**
 * 仅仅管理Metadata配置信息
 */
public class ConfigProvider extends ContentProvider {
    private static String authority = "com.tortetix.gamesdk.metadata.provider";//配置提供商authority
    private static String prefsName;//配置的文件名

    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Starts with the fixed default authority and is replaced in onCreate by one built from the
     * package name, so code reading it before the provider is created gets the default.
     */
    public static Uri contentUri = Uri.parse("content://" + authority + "/data");//操作的uri
    private static final int DATA = 0x102;

    private MatrixCursor buildCursor(String[] key, Object[] value) {
        MatrixCursor cursor = new MatrixCursor(key);
        cursor.addRow(value);
        return cursor;
    }


    @Override
    public boolean onCreate() {
        prefsName = DeviceInfo.getPackageName(getContext()) + ".config";
        authority = DeviceInfo.getPackageName(getContext()) + ".metadata.provider";

        // The matcher is static and filled only here, so matching depends on onCreate having run
        // with the package-based authority.
        uriMatcher.addURI(authority, "data", DATA);
        GameSdkLog.debug(contentUri.toString());
        contentUri = Uri.parse("content://" + authority + "/data");
        GameSdkLog.debug(contentUri.toString());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri != null && selection != null) {
            // The selection is the key and sortOrder is reused as the default value:
            // query(contentUri, null, "channel", null, "none") yields a one-column cursor named
            // channel holding the stored string or none.
            return readValue(uri, selection, sortOrder);
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        if (uri != null && contentValues != null) {
            writeValues(uri, contentValues);
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (uri != null && selection != null) {
            switch (uriMatcher.match(uri)) {
                case DATA: {
                    SharedPreferences sharedPreferences = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.remove(selection);
                    editor.commit();
                    break;
                }
            }
        }
        // Returns zero whether or not a key was removed; commit writes synchronously before
        // returning.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        if (uri != null && contentValues != null) {
            writeValues(uri, contentValues);
        }
        return 0;
    }


    /**
     * 往配置文件中操作，存储键值对
     */
    private void writeValues(Uri uri, ContentValues values) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            switch (uriMatcher.match(uri)) {
                case DATA: {
                    GameSdkLog.debug("put SharedPreferences : key = " + entry.getKey() + " -> value : " + (String) entry.getValue());
                    // Each value is cast to String, so a non-string entry throws
                    // ClassCastException before the commit.
                    editor.putString(entry.getKey(), (String) entry.getValue());
                    break;
                }
            }
        }
        editor.commit();
    }

    private Cursor readValue(Uri uri, String key, String defaultValue) {
        SharedPreferences sp = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        try {
            switch (uriMatcher.match(uri)) {
                case DATA: {
                    // A stored non-string value makes getString throw; the catch turns that into a
                    // null cursor.
                    return buildCursor(new String[]{key}, new String[]{sp.getString(key, defaultValue)});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
