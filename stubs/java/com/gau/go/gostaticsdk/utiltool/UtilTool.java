/*
 * Stand-in for the outside statistics SDK's UtilTool (com.gau.go.gostaticsdk.utiltool): only getGOId, the id of
 * this install. Part of a small working replacement; not the SDK itself.
 */
package com.gau.go.gostaticsdk.utiltool;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UtilTool {

    /** A random id made on first use and kept in this app's preferences, so it stays the same for the install. */
    public static synchronized String getGOId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("gostaticsdk", Context.MODE_PRIVATE);
        String id = prefs.getString("goid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("goid", id).apply();
        }
        return id;
    }
}
