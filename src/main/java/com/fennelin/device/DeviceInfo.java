/*
 * Gathers app, device, SIM, network and screen details into one JSON object for upload.
 * buildPhoneInfo calls the getters here and CommonUtil and AppInfoUtil for the rest. Each getter
 * catches any exception and falls back to an empty string, so a missing permission or absent
 * hardware gives a blank field instead of a crash.
 */
package com.fennelin.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.fennelin.net.upload.AppInfoUtil;
import com.fennelin.net.upload.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机信息：设备标识、运营商、系统与屏幕，buildPhoneInfo组成上报的JSON
 */
public class DeviceInfo {

	private final Context context;

	public DeviceInfo(Context context) {
		this.context = context;
	}

	/**
	 * 手机信息JSON（type_mobileinfo）
	 */
	public JSONObject buildPhoneInfo() {
		JSONObject json = new JSONObject();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// All puts share one try block: a JSONException stops at that key, later keys are skipped,
		// and the partly filled object is still returned. A null value leaves its key out, since
		// JSONObject.put with null removes the name.
		try {
			json.put("appkey", CommonUtil.getAppKey(context));
			json.put("cpid", CommonUtil.getChannel(context));
			json.put("last_cpid", CommonUtil.getLastCpid(context));
			json.put("sdk_version", "2.1");
			json.put("type", "type_mobileinfo");
			json.put(DeviceInfoKeys.KEY_SOFT_NAME, CommonUtil.getPackageName(context));
			json.put(DeviceInfoKeys.KEY_SOFT_VERSION, CommonUtil.getVersion(context));
			json.put(DeviceInfoKeys.KEY_UDID, AppInfoUtil.getUdid("com.fennelin"));
			// getUdid2 is read twice and null becomes "", so phone_udid2 is always present.
			json.put("phone_udid2", AppInfoUtil.getUdid2("com.fennelin") == null ? "" : AppInfoUtil.getUdid2("com.fennelin"));
			json.put(DeviceInfoKeys.KEY_IMEI, getImei());
			json.put(DeviceInfoKeys.KEY_IMSI, getImsi());
			json.put(DeviceInfoKeys.KEY_MAC, getMac());
			json.put(DeviceInfoKeys.KEY_APN, getOperator());
			json.put(DeviceInfoKeys.KEY_CITY, CommonUtil.getCity(context));
			json.put("currentnetworktype", CommonUtil.getNetworkType(context));
			json.put("phone_model", Build.MODEL);
			json.put("phone_manufacturer", Build.MANUFACTURER);
			json.put("os", "android");
			json.put("os_version", Build.VERSION.RELEASE);
			// Pixel size as width*height in the current orientation, e.g. "1080*1920".
			json.put("resolution", dm.widthPixels + "*" + dm.heightPixels);
			json.put("package_name", CommonUtil.getPackageName(context));
		} catch (JSONException e) {
			CommonUtil.logError(DeviceInfo.class.getName() + "-buildPhoneInfo", "", e);
		}
		return json;
	}

	/**
	 * 设备IMEI，无权限或无电话模块时为""
	 */
	public String getImei() {
		try {
			String imei = getTelephony().getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * SIM卡IMSI，无权限或无SIM卡时为""
	 */
	public String getImsi() {
		try {
			String imsi = getTelephony().getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Wi-Fi网卡MAC地址，取不到时为""
	 */
	public String getMac() {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm.getConnectionInfo();
			return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 运营商名称
	 */
	public String getOperator() {
		try {
			// Unlike the other getters, a null name from the telephony service is passed through,
			// and buildPhoneInfo then leaves phone_apn out.
			return getTelephony().getNetworkOperatorName();
		} catch (Exception e) {
			return "";
		}
	}

	private TelephonyManager getTelephony() {
		// Callers catch any exception, so a null service here ends up as an empty string in them.
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
