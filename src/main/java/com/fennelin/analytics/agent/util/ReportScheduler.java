/*
 * Each call builds a fresh ActivityReporter and runs one report for the context, keeping no state
 * between calls.
 */
package com.fennelin.analytics.agent.util;

import android.content.Context;

import com.fennelin.report.ActivityReporter;

/**
 * 上报调度：每次页面恢复后排入一次页面数据的上报，是否生成文件和发送由ActivityReporter按阈值、
 * Wi-Fi与充电状态决定
 */
public class ReportScheduler {

	public static void scheduleReports(Context context) {
		new ActivityReporter(3).report(context, false);
	}
}
