/*
 * Location callback for ThirtyMinuteTask: start calls beginTask, success ends the task and clears
 * retryCount, and failure ends it and retries once while the network is available.
 */
package com.fennelin.plugin.lockscreen.service.task;

import com.fennelin.ls.common.module.common.location.LocationInfo;
import com.fennelin.ls.common.module.common.location.LocationProvider;
import com.fennelin.util.net.NetworkUtil;

/**
 * 30分钟定时任务获得位置的回调
 */
class ThirtyMinuteCallback implements LocationProvider.LocationCallback {

	final ThirtyMinuteTask task;

	ThirtyMinuteCallback(ThirtyMinuteTask task) {
		this.task = task;
	}

	@Override
	public void onLocationSuccess(LocationInfo info) {
		task.endTask();
		task.retryCount = 0;
	}

	@Override
	public void onLocationStart() {
		task.beginTask();
	}

	@Override
	public void onLocationFailure() {
		task.retryCount++;
		task.endTask();
		if( NetworkUtil.isNetworkAvailable(task.context)) {
			// A second failure in a row makes retryCount 2, which stops retrying and resets it to
			// 0.
			if( task.retryCount < 2 ) {
				task.requestData();// 重新get location
			} else {
				task.retryCount = 0;
			}
		} else {
			task.retryCount = 0;
		}
	}
}
