/*
 * Every 30 minutes asks LocationManager for an asynchronous location update, passing a new
 * ThirtyMinuteCallback that handles begin, end and retries.
 */
package com.fennelin.plugin.lockscreen.service.task;

import android.content.Context;

import com.fennelin.ls.common.module.common.location.LocationManager;

/**
 * 30分钟定时任务
 */
public class ThirtyMinuteTask extends TimedTask {

	/**
	 * Consecutive failures, maintained by ThirtyMinuteCallback.
	 */
	int retryCount;
	private final long DELAY = 30 * 60 * 1000;// 30分钟

	public ThirtyMinuteTask(Context context) {
		super(context);
	}

	@Override
	protected long getIntervalMillis() {
		return DELAY;
	}

	@Override
	protected void onTick() {
		requestData();
	}

	final void requestData() {
		LocationManager.getInstance().requestLocationAsync(new ThirtyMinuteCallback(this));
	}
}
