/*
 * Static wrapper around one SharedPreferences. Every setter commits synchronously, and every call
 * needs init first.
 */
package com.obdaria.pushingx.wo.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings (prefs file Constant.SHAREDNAME); init(Context) once at start. */
public class SharedTools {
	/**
	 * Null until init runs, so any getter or setter called before init throws.
	 */
	private static SharedPreferences sp;

	public static void init(Context ctx) {
		sp = ctx.getSharedPreferences(Constant.SHAREDNAME, Context.MODE_PRIVATE);
	}

	public static void setBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean def) {
		return sp.getBoolean(key, def);
	}

	public static void setString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public static String getString(String key, String def) {
		return sp.getString(key, def);
	}
}
