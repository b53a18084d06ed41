/*
 * Reports whether an AsyncTask exists and is still pending or running; null or FINISHED gives
 * false.
 */
package com.fennelin.ps.lockscreen.util;

import android.os.AsyncTask;

/**
 * 主要提供AsyncTask相关辅助方法
 */
public class TaskUtils {

	/**
	 * task是否存在且尚未执行结束
	 */
	public static boolean isTaskRunning(AsyncTask<?, ?, ?> task) {
		return task != null && task.getStatus() != AsyncTask.Status.FINISHED;
	}
}
