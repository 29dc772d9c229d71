/*
 * Wraps one shared-preferences file, "INTEGRALWALL_SETTING", opened through
 * MultiprocessSharedPreferences so other processes can share it, in a PreferencesManager held by a
 * lazily created singleton. ProductInfo reads and writes adv_pos_id through getPrefs.
 */
package com.evrotia.commerce.tokencoin.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.jb.ga0.commerce.util.io.MultiprocessSharedPreferences;
import com.jb.ga0.commerce.util.preference.PreferencesManager;

/**
 * 管理SharePreference的类
 */

public class SharePreferenceManager {
    private Context context;
    private static SharePreferenceManager instance;
    private PreferencesManager prefs;

    public static SharePreferenceManager getInstance(Context context) {
        if (instance == null) {
            // The context from the first call is kept for good; contexts passed on later calls are
            // ignored.
            instance = new SharePreferenceManager(context);
        }
        return instance;
    }

    private SharePreferenceManager(Context context) {
        this.context = context;
        SharedPreferences sharedPreferences = MultiprocessSharedPreferences.getSharedPreferences(this.context, "INTEGRALWALL_SETTING", Context.MODE_PRIVATE);
        this.prefs = new PreferencesManager(sharedPreferences);
    }

    public PreferencesManager getPrefs() {
        return prefs;
    }

    /**
     * Registers on the underlying SharedPreferences, so the listener hears changes to any key in
     * this file.
     */
    public void registerPrefsListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        this.prefs.getSharedPreferences().registerOnSharedPreferenceChangeListener(listener);
    }
}
