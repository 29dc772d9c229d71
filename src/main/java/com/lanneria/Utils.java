package com.lanneria;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Helpers for the Unity bridge.
 */
class Utils {
	private static final String PREFS_NAME = "lanneria";
	private static final String KEY_UUID = "uuid";

	/**
	 * A random id, made on the first call and kept in preferences, so every later call on this
	 * install returns the same id.
	 */
	static synchronized String generateUUID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Null marks an id that was never stored.
		String uuid = prefs.getString(KEY_UUID, null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			// commit rather than apply, so the id is on disk before it is returned; synchronized,
			// so two first calls in this process make one id.
			prefs.edit().putString(KEY_UUID, uuid).commit();
		}
		return uuid;
	}
}
