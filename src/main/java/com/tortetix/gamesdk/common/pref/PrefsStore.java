package com.tortetix.gamesdk.common.pref;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.tortetix.gamesdk.GameSdkApi;

/**
 * Key-value strings kept through the SDK's ConfigProvider.
 */
public class PrefsStore {

    static void putValue(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        // Every value goes through ConfigProvider's content uri, which ComponentInit's start of
        // the provider sets.
        resolver().insert(ConfigProvider.contentUri, values);
    }

    /** The stored value, or "" when there is none (the provider takes the default as sortOrder). */
    static String getValue(String key) {
        // The key is passed as the selection.
        Cursor cursor = resolver().query(ConfigProvider.contentUri, null, key, null, "");
        if (cursor == null) {
            return "";
        }
        try {
            // Only the first column of the first row is read.
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    static void removeValue(String key) {
        resolver().delete(ConfigProvider.contentUri, key, null);
    }

    private static ContentResolver resolver() {
        // GameSdkApi.sContext must be set before any store is used.
        return GameSdkApi.sContext.getContentResolver();
    }
}
