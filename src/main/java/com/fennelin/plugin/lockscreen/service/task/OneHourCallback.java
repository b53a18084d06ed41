/*
 * Connects one weather request to its OneHourTask: start and finish call beginTask and endTask,
 * success clears retryCount, and an error may retry the fetch.
 */
package com.fennelin.plugin.lockscreen.service.task;

import com.fennelin.ls.common.exception.ApiException;
import com.fennelin.ls.common.module.EmptyCallback;
import com.fennelin.util.net.NetworkUtil;

/**
 * 天气api回调
 */
class OneHourCallback extends EmptyCallback {
	final OneHourTask task;

	OneHourCallback(OneHourTask task) {
		this.task = task;
	}

	@Override
	public void onStart() {
		task.beginTask();
	}

	@Override
	public void onError(ApiException error) {
		task.retryCount++;
		if( NetworkUtil.isNetworkAvailable(task.context)) {
			// A first failure makes the count 1 and retries; a second makes it 2 and resets it to
			// 0 without retrying.
			if( task.retryCount < 2 ) {
				task.requestData();// 重新get weather
			} else {
				task.retryCount = 0;
			}
		} else {
			task.retryCount = 0;
		}
	}

	@Override
	public void onSuccess(Object data) {
		task.retryCount = 0;
	}

	@Override
	public void onFinish() {
		task.endTask();
	}

}
