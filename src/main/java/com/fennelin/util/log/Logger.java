/*
 * Static wrappers over android.util.Log: log, info and error always write, while every debug path,
 * including both d overloads, goes through debug(tag, msg) and is dropped unless debugEnabled is
 * true.
 */
package com.fennelin.util.log;

import android.util.Log;

/**
 * App-wide log helper. log/info/error always print; debug and d print only when debug is on.
 */
public class Logger {
	/**
	 * LogContext.init replaces this default with the application's package name.
	 */
	public static String TAG = "fennelin";
	public static boolean debugEnabled = false;

	public static void setDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}

	public static void log(String msg) {
		log(TAG, msg);
	}

	public static void log(String tag, String msg) {
		// String.valueOf logs a null message as the text "null".
		Log.i(tag, String.valueOf(msg));
	}

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void debug(String msg) {
		debug(TAG, msg);
	}

	/**
	 * With debugEnabled false, as it starts, nothing is written.
	 */
	public static void debug(String tag, String msg) {
		if (debugEnabled) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void d(String msg) {
		debug(TAG, msg);
	}

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}

	public static String getStackTraceString(Throwable t) {
		return Log.getStackTraceString(t);
	}

	public static String getStackTrace(Throwable t) {
		return getStackTraceString(t);
	}
}
