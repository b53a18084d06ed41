/*
 * Holds the JSON key names for the device and app fields that DeviceInfo.buildPhoneInfo writes;
 * its other keys are written there as literals.
 */
package com.fennelin.device;

/**
 * 上报JSON中设备与应用信息的键名
 */
public class DeviceInfoKeys {
	public static final String KEY_SOFT_NAME = "soft_name";
	public static final String KEY_SOFT_VERSION = "soft_version";
	public static final String KEY_UDID = "phone_udid";
	public static final String KEY_IMEI = "phone_imei";
	public static final String KEY_IMSI = "phone_imsi";
	public static final String KEY_MAC = "phone_mac";
	public static final String KEY_APN = "phone_apn";
	public static final String KEY_CITY = "phone_city";
}
