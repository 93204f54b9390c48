/*
 * Wraps android.util.Log with printf-style formatting: error output is switched by the static
 * IS_LOG_ERROR flag, while debug output depends on an IS_DEBUG flag kept in the "SwanSDK" shared
 * preferences, so it can be toggled at runtime and is shared across the app's processes.
 */
package com.brivovia.swan.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class Logger {
    
	public static boolean IS_LOG_ERROR = true;
	
	public static void setIsLogDebug(Context context ,Boolean isDebug){
		SharedPreferences sharedPreferences = context.getSharedPreferences("SwanSDK", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putBoolean("IS_DEBUG", isDebug);
		// commit writes synchronously, so the next debug call sees the new value.
		edit.commit();
	}
	
	public static boolean getIsLogDebug(Context context){
		if(context == null){
			return false;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences("SwanSDK", Context.MODE_MULTI_PROCESS);
		return sharedPreferences.getBoolean("IS_DEBUG", false);
	}
	
	public static void error(String tag, String msg, Object... args) {
		if (IS_LOG_ERROR) {
			Log.e(tag, format(msg, args));
		}
	}

	public static void error(String tag, Throwable e, String msg, Object... args) {
		if (IS_LOG_ERROR) {
			Log.e(tag, format(msg, args), e);
		}
	}
	
	public static void debug(Context context ,String tag, String msg, Object... args) {
		// The preference is read on every call; a null context disables debug output.
		if (getIsLogDebug(context)) {
			Log.d(tag, format(msg, args));
		}
	}
	
	private static String format(String msg, Object... args) {
		try {
			// Without arguments the message is returned untouched, so a literal % needs no
			// escaping; a bad pattern or argument falls back to the raw message.
			if (args == null || args.length <= 0) {
				return msg;
			}
			return String.format(msg, args);
		} catch (Exception e) {
			return msg;
		}
	}
}
