package com.welvilio.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads a value from a named SharedPreferences file of the app. */
public final class SharedPrefsUtils {
	private SharedPrefsUtils() {
	}

	public static String getString(Context context, String prefsName, String key) {
		if (context == null) {
			return null;
		}
		SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return preferences.getString(key, null);
	}
}
