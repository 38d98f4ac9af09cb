/*
 * Wraps the app's default SharedPreferences: each call looks up that shared file for the context
 * and reads or writes one key, and a getter returns defValue when the key is absent.
 */
package com.solbelor.banneradproxy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes single values in the app's default SharedPreferences.
 */
public class DefaultPreferenceUtil {
	private static SharedPreferences get(final Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	public static int getInt(final Context ctx, String key, int defValue) {
		return get(ctx).getInt(key, defValue);
	}

	/**
	 * commit writes synchronously and blocks until the value is stored; its success flag is
	 * dropped, and the other setters do the same.
	 */
	public static void setInt(final Context ctx, String key, int value) {
		get(ctx).edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(final Context ctx, String key, boolean defValue) {
		return get(ctx).getBoolean(key, defValue);
	}

	public static void setBoolean(final Context ctx, String key, boolean value) {
		get(ctx).edit().putBoolean(key, value).commit();
	}

	public static String getString(final Context ctx, String key, String defValue) {
		return get(ctx).getString(key, defValue);
	}

	public static void setString(final Context ctx, String key, String value) {
		get(ctx).edit().putString(key, value).commit();
	}
}
