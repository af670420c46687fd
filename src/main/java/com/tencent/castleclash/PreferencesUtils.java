/*
 * Static helpers that read and write typed values in the private SharedPreferences file "Config",
 * using the key and account-type constants declared here. Each call opens the file by name, so no
 * instance or setup is needed. Readers without a default fall back to an empty string, 0 or false.
 * Writers open an editor, set one key and commit it.
 */
package com.tencent.castleclash;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

	/**
	 * Every reader and writer uses this one file name, so all keys share a single preferences
	 * store.
	 */
	private static final String FILE_NAME = "Config";
	public static final String IGG_ACCOUNT_USER_NAME = "igg_account_username";
	public static final String IGG_ACCOUNT_PASSWORD = "igg_account_password";
	public static final String FACEBOOK_ACCESS_TOKEN = "fb_access_token";
	public static final String FACEBOOK_ACCESS_EXPIRES = "fb_access_expires";
	public static final String LAST_START = "last_start";
	public static final String ACCOUNT_TYPE = "account_type";
	public static final String AUTO_REMEMBER = "auto_remember";
	
	/**
	 * Values meant to be stored under ACCOUNT_TYPE with putInt and read back with getInt.
	 */
	public static final int ACCOUNT_GUEST = 1;
	public static final int ACCOUNT_FACEBOOK = 2;

	/**
	 * A missing key yields the empty string, so callers cannot tell an absent value from a stored
	 * empty one.
	 */
	public static String getString(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return pref.getString(key, "");
	}
	
	public static String getString(Context context, String key, String defValue) {
		SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return pref.getString(key, defValue);
	}

	/**
	 * A missing key yields 0, which is neither ACCOUNT_GUEST nor ACCOUNT_FACEBOOK.
	 */
	public static int getInt(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return pref.getInt(key, 0);
	}
	
	public static int getInt(Context context, String key, int defValue) {
		SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return pref.getInt(key, defValue);
	}
	
	/**
	 * A missing key yields 0L.
	 */
	public static long getLong(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return pref.getLong(key, 0);
	}
	
	public static long getLong(Context context, String key, long defValue) {
		SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return pref.getLong(key, defValue);
	}
	
	/**
	 * A missing key yields false.
	 */
	public static boolean getBoolean(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return pref.getBoolean(key, false);
	}
	
	public static boolean getBoolean(Context context, String key, boolean defValue) {
		SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return pref.getBoolean(key, defValue);
	}

	/**
	 * commit writes the value on the calling thread before it returns; its boolean result is
	 * discarded, so a failed write goes unreported.
	 */
	public static void putString(Context context, String key, String value) {
		SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		ed.putString(key, value);
		ed.commit();
	}

	public static void putInt(Context context, String key, int value) {
		SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		ed.putInt(key, value);
		ed.commit();
	}
	
	public static void putLong(Context context, String key, long value) {
		SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		ed.putLong(key, value);
		ed.commit();
	}

	/**
	 * Same single-key commit pattern as the other writers, for a boolean.
	 */
	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		ed.putBoolean(key, value);
		ed.commit();
	}
}
