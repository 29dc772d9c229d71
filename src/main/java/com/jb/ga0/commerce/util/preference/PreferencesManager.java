/*
 * Wraps one SharedPreferences. Reads go straight to the stored values, while the put and remove
 * calls pile onto a single editor created on first use; commit writes them out synchronously and
 * then drops the editor. Until commit, getInt and getString still return the old values.
 */
package com.jb.ga0.commerce.util.preference;

import android.content.SharedPreferences;

/**
 * Reads from a SharedPreferences file; writes gather in one editor until commit.
 */
public class PreferencesManager {
    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public PreferencesManager(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public SharedPreferences getSharedPreferences() {
        return preferences;
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * Synchronized with commit, so a put cannot land on an editor that commit is about to discard.
     */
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
        // With no pending writes, commit does nothing; after a commit, the next put starts a fresh
        // editor.
        if (editor != null) {
            editor.commit();
            editor = null;
        }
    }

    /**
     * Every caller is a synchronized method, so the lazy creation runs under the instance lock.
     */
    private SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }
}
