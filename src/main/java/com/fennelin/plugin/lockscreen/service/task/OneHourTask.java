/*
 * Runs on an hourly timer and fetches weather for the cached location's city, with OneHourCallback
 * bracketing each request and retrying on failure.
 */
package com.fennelin.plugin.lockscreen.service.task;

import android.content.Context;
import android.text.TextUtils;

import com.fennelin.ls.common.module.common.location.LocationInfo;
import com.fennelin.ls.common.module.common.location.LocationManager;
import com.fennelin.ls.common.module.common.weather.WeatherManager;

public class OneHourTask extends TimedTask {

	/**
	 * Failed attempts in the current cycle, incremented and reset by OneHourCallback in the same
	 * package.
	 */
	int retryCount;
	private final long intervalMillis = 60 * 60 * 1000;// 1小时

	public OneHourTask(Context context) {
		super(context);
	}

	@Override
	protected long getIntervalMillis() {
		return intervalMillis;
	}

	@Override
	protected void onTick() {
		requestData();
	}

	final void requestData() {
		LocationInfo info = LocationManager.getInstance().getCachedLocation(context);
		// With no cached location or an empty city the fetch is skipped, so no callback runs and
		// nothing is retried.
		if( info != null && !TextUtils.isEmpty(info.city) ) {
			WeatherManager.getInstance().fetchWeather(info.city, new OneHourCallback(this));// 请求天气数据
		} 
	}
}
