package com.torrara.gangzha.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The preferences helper: one SharedPreferences file per node (always Constant.NODE in the tree).
 */
public class PreferenceUtil {

	private static SharedPreferences getPrefs(Context context, String node) {
		return context.getSharedPreferences(node, Context.MODE_PRIVATE);
	}

	public static String getValue(Context context, String node, String key,
			String defValue) {
		return getPrefs(context, node).getString(key, defValue);
	}

	public static boolean getValue(Context context, String node, String key,
			boolean defValue) {
		return getPrefs(context, node).getBoolean(key, defValue);
	}

	public static void saveValue(Context context, String node, String key,
			String value) {
		getPrefs(context, node).edit().putString(key, value).commit();
	}

	public static void saveValue(Context context, String node, String key,
			boolean value) {
		getPrefs(context, node).edit().putBoolean(key, value).commit();
	}

	public static void saveValue(Context context, String node, String key,
			long value) {
		getPrefs(context, node).edit().putLong(key, value).commit();
	}
}
