/*
 * Helpers shared by the report code: logging gated by SdkConstants.debugMode, a private
 * preferences file holding location, channels, version, the submitted flag and the report
 * threshold, and reads of app, activity, network and battery state from the system. The preference
 * getters return "", false or the given default when nothing was saved. Every save uses commit(),
 * so the value is on disk when the method returns.
 */
package com.fennelin.net.upload;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.util.Log;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ps.lockscreen7.R;
import com.fennelin.util.net.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 上报SDK的公共方法：日志、保存的状态（城市、渠道、版本、提交标记）、应用与网络信息
 */
public class CommonUtil {

	/**
	 * A separate file from the one AppInfoUtil uses, so keys here cannot clash with the udid keys.
	 */
	private static final String PREFS_NAME = "fennelin_sdk_prefs";

	// ---------------- 日志 ----------------

	public static void log(String tag, String msg) {
		// Info and debug output appears only in debug mode, while logError and logException print
		// regardless of it.
		if (SdkConstants.debugMode) {
			// String.valueOf turns a null message into the text "null".
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void logDebug(String tag, String msg) {
		if (SdkConstants.debugMode) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void logInfo(String tag, String msg) {
		if (SdkConstants.debugMode) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void logError(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void logError(String tag, String msg, Throwable t) {
		Log.e(tag, String.valueOf(msg), t);
	}

	public static void logException(String tag, String msg, Throwable t) {
		Log.e(tag, String.valueOf(msg), t);
	}

	// ---------------- 保存的状态 ----------------

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 定位得到的城市（LocationReceiver保存），没有时为""
	 */
	public static String getCity(Context context) {
		return getPrefs(context).getString("city", "");
	}

	/**
	 * 定位得到的省份，作为分享的地区
	 */
	public static String getRegion(Context context) {
		return getPrefs(context).getString("region", "");
	}

	public static void saveLocation(Context context, String city, String region) {
		// City and region go in a single commit, so they are written together. A null value
		// removes its key, after which the matching getter returns "".
		getPrefs(context).edit().putString("city", city).putString("region", region).commit();
	}

	public static boolean isSubmitted(Context context) {
		// Defaults to false, so a fresh install counts as not yet submitted.
		return getPrefs(context).getBoolean("mobile_info_submitted", false);
	}

	public static void setSubmitted(Context context, boolean submitted) {
		getPrefs(context).edit().putBoolean("mobile_info_submitted", submitted).commit();
	}

	public static String getSavedChannel(Context context) {
		return getPrefs(context).getString("channel", "");
	}

	public static void saveChannel(Context context, String channel) {
		getPrefs(context).edit().putString("channel", channel).commit();
	}

	/**
	 * 渠道历史：以逗号分隔追加
	 */
	public static void saveChannelHistory(Context context, String channel) {
		String history = getPrefs(context).getString("channel_history", "");
		// Starting from empty, saving "a" gives "a" and then "b" gives "a,b". Duplicates are not
		// filtered, so saving "a" twice gives "a,a".
		history = history.length() == 0 ? channel : history + "," + channel;
		getPrefs(context).edit().putString("channel_history", history).commit();
	}

	public static void saveLastChannel(Context context, String channel) {
		getPrefs(context).edit().putString("last_channel", channel).commit();
	}

	/**
	 * 上一个渠道id（渠道改变时由saveLastChannel保存）
	 */
	public static String getLastCpid(Context context) {
		// Reads the key saveLastChannel writes, and returns "" until that has run once.
		return getPrefs(context).getString("last_channel", "");
	}

	public static String getSavedVersion(Context context) {
		return getPrefs(context).getString("version", "");
	}

	public static void saveVersion(Context context, String version) {
		getPrefs(context).edit().putString("version", version).commit();
	}

	public static int getReportThreshold(Context context, int defValue) {
		// defValue comes back whenever no threshold has been stored.
		return getPrefs(context).getInt("report_threshold", defValue);
	}

	// ---------------- 应用信息 ----------------

	public static String getAppKey(Context context) {
		return context.getString(R.string.fennelin_app_key);
	}

	/**
	 * 当前渠道id（cpid），即应用配置的渠道
	 */
	public static String getChannel(Context context) {
		String channel = AppConfig.getString("UMENG_CHANNEL");
		// A missing config value becomes "", so callers can compare or concatenate it without a
		// null check.
		return channel == null ? "" : channel;
	}

	/**
	 * 当前版本名
	 */
	public static String getVersion(Context context) {
		try {
			// versionName is null when the package declares none, and that case also becomes "".
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return version == null ? "" : version;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 当前Activity的类名：传入的是Activity时取它本身，否则取前台任务的栈顶Activity
	 */
	public static String getActivityName(Context context) {
		// An Activity context names itself directly, without asking the system.
		if (context instanceof Activity) {
			return context.getClass().getName();
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the topmost task is requested. On recent Android versions this list is limited to
		// the caller's own tasks.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			// null when no task or no top activity is reported.
			return null;
		}
		return tasks.get(0).topActivity.getClassName();
	}

	public static String getCurrentTime() {
		// A new formatter on each call, because SimpleDateFormat holds state and must not be
		// shared between threads. Locale.US keeps the digits ASCII.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/**
	 * 应用声明了定位权限时才上报位置
	 */
	public static boolean canReportLocation(Context context) {
		try {
			String[] perms = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_PERMISSIONS).requestedPermissions;
			// requestedPermissions is null when the manifest requests none, and the empty list
			// then makes the result false. Only the declaration is checked, not whether the
			// permission was granted.
			List<String> declared = perms == null ? new ArrayList<String>() : Arrays.asList(perms);
			return declared.contains(Manifest.permission.ACCESS_COARSE_LOCATION)
					|| declared.contains(Manifest.permission.ACCESS_FINE_LOCATION);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// ---------------- 网络与电量 ----------------

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}

	public static boolean isWifiConnected(Context context) {
		return NetworkUtil.isWifiConnected(context);
	}

	/**
	 * 当前网络类型名（如WIFI、MOBILE），无网络时为""
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network both end in "".
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null ? "" : info.getTypeName();
	}

	/**
	 * Wi-Fi网关的IPv4地址，取不到时为""
	 */
	public static String getGatewayIp(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			DhcpInfo dhcp = wm.getDhcpInfo();
			// A gateway of 0 means no DHCP gateway is known, for example when not on Wi-Fi.
			if (dhcp == null || dhcp.gateway == 0) {
				return "";
			}
			int ip = dhcp.gateway;
			return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isCharging(Context context) {
		// Registering a null receiver for this sticky broadcast returns the last battery Intent
		// without leaving a receiver registered.
		Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null) {
			return false;
		}
		// -1 when the extra is missing, which matches neither status and gives false.
		int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
	}
}
