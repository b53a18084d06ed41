/*
 * Handles each location fix. When the fix names a city, the city is logged and stored with the
 * province. The fix is then passed to the optional callback, even when it is null or has no city.
 */
package com.fennelin.location;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.fennelin.net.upload.CommonUtil;

/**
 * 接收百度定位结果：保存城市和省份（CommonUtil.getCity/getRegion读取），再通知回调（可为null）
 */
public class LocationReceiver implements BDLocationListener {

	private final Context context;
	private final LocationCallback callback;

	public LocationReceiver(Context context, LocationCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null && !TextUtils.isEmpty(location.getCity())) {
			CommonUtil.log("fennelin_sdk", "  --> location #" + location.getCity());
			// A missing province is stored as an empty string, so the stored pair holds two
			// strings.
			CommonUtil.saveLocation(context, location.getCity(),
					location.getProvince() == null ? "" : location.getProvince());
		}
		if (callback != null) {
			callback.onLocationReceived(location);
		}
	}

	@Override
	public void onReceivePoi(BDLocation location) {
	}
}
