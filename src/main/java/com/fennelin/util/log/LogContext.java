package com.fennelin.util.log;

import android.content.Context;

/**
 * Holds the application context for logging; the tag defaults to the package name.
 */
public class LogContext {
	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
		Logger.TAG = context.getPackageName();
	}
}
