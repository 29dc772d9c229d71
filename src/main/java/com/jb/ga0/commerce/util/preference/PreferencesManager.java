package com.jb.ga0.commerce.util.preference;

import android.content.SharedPreferences;

/**
 * Reads from a SharedPreferences file; writes gather in one editor until commit.
 */
public class PreferencesManager {
    private final SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;

    public PreferencesManager(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public SharedPreferences getSharedPreferences() {
        return mPreferences;
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public synchronized void putInt(String key, int value) {
        editor().putInt(key, value);
    }

    public synchronized void putString(String key, String value) {
        editor().putString(key, value);
    }

    public synchronized void putBoolean(String key, boolean value) {
        editor().putBoolean(key, value);
    }

    public synchronized void remove(String key) {
        editor().remove(key);
    }

    public synchronized void commit() {
        if (mEditor != null) {
            mEditor.commit();
            mEditor = null;
        }
    }

    private SharedPreferences.Editor editor() {
        if (mEditor == null) {
            mEditor = mPreferences.edit();
        }
        return mEditor;
    }
}
