/*
 * Keeps the application context in a static field and derives per-install identifiers from it: a
 * generated id stored in preferences under a caller-chosen key prefix, the system's Android ID,
 * and a session prefix built on the generated id. Each identifier getter returns null until init,
 * loadAppInfo or updateAppInfo has stored a context, so one of those must run first.
 */
package com.fennelin.net.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.fennelin.agent.UuidGenerator;

/**
 * 应用标识：每次安装生成一次并保存在preferences中的udid，以及会话id前缀
 */
public class AppInfoUtil {

	private static final String PREFS_NAME = "fennelin_app_info";

	private static Context appContext = null;

	/**
	 * 保存应用上下文，须在getUdid之前调用
	 */
	public static void init(Context context) {
		// Only the application context is kept, so the static field never holds on to an Activity
		// that called this.
		appContext = context.getApplicationContext();
	}

	/**
	 * 上报前确保已初始化
	 */
	public static void loadAppInfo(Context context) {
		if (appContext == null) {
			init(context);
		}
	}

	public static void updateAppInfo(Context context) {
		init(context);
	}

	/**
	 * 本次安装的udid：第一次调用时生成并保存在prefix对应的键下，之后不变。未初始化时返回null
	 */
	public static synchronized String getUdid(String prefix) {
		if (appContext == null) {
			return null;
		}
		SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Each prefix gets its own key, e.g. prefix "a" reads and writes "a_udid".
		String key = prefix + "_udid";
		String udid = prefs.getString(key, null);
		if (udid == null) {
			udid = UuidGenerator.generateUuid();
			// commit() writes before returning and the method is synchronized, so a second caller
			// in this process reads the stored id instead of generating another.
			prefs.edit().putString(key, udid).commit();
		}
		return udid;
	}

	/**
	 * 第二个标识：系统的ANDROID_ID，取不到时为null
	 */
	public static String getUdid2(String prefix) {
		if (appContext == null) {
			return null;
		}
		return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 会话id前缀：udid加"_"，其后由调用者接上当前时间
	 */
	public static String buildSessionPrefix(String prefix) {
		// Before init, getUdid returns null and the concatenation yields "null_".
		return getUdid(prefix) + "_";
	}
}
