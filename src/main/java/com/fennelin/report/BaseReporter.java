/*
 * Base class that runs a collection pass on a background executor and decides whether to write a
 * report file and upload it. report queues a ReportTask, which calls the subclass's loadData and
 * then processReport under one shared lock. processReport checks the thresholds, calls
 * generateLocalFile, runs clearData only on success and then chooses whether to send the queued
 * files through ReportSender.
 */
package com.fennelin.report;

import android.content.Context;

import com.fennelin.net.upload.AppInfoUtil;
import com.fennelin.net.upload.CommonUtil;
import com.fennelin.net.upload.ReportSender;
import com.fennelin.net.upload.SdkConstants;
import com.fennelin.net.upload.TaskExecutor;

import java.util.List;

/**
 * 描述: 本类是所有数据采集的基类
 */
public abstract class BaseReporter {
	/**
	 * Static, so one lock is shared by all reporter instances and subclasses, and only one
	 * collection pass runs at a time across the process.
	 */
	static Object lock = new Object();
	protected int reportType = -1;
	
	public BaseReporter(int type) {
		this.reportType = type;
	}

	/**
	 * 执行采集的外部接口
	 * @param context 上下文
	 * @param force 是否强制采集（即：无论数据量是否达到上传的量度，都会截取数据）
	 */
	public void report(Context context, boolean force) {
		TaskExecutor.execute(new ReportTask(this,context,force));
	}

	/**
	 * 执行采集、上传的逻辑
	 * @param context 上下文
	 * @param reportMetas 采集到的数据
	 * @param force 是否强制上传
	 */
	final void processReport(Context context, List reportMetas, boolean force) {
		// ReportTask already holds this lock; Java monitors are reentrant, so taking it again on
		// the same thread does not block.
		synchronized (lock) {
			if (context == null)
				return;

			AppInfoUtil.updateAppInfo(context);

			int threshold = CommonUtil.getReportThreshold(context,
					SdkConstants.REPORT_THRESHOLD);

			// A file is written if forced, if at least threshold records are waiting, or if Wi-Fi
			// is connected and the device is charging; for example, with a threshold of 20, five
			// records on mobile data wait for a later pass.
			boolean conditionMatch = force
					|| (reportMetas != null && reportMetas.size() >= threshold)
					|| (CommonUtil.isWifiConnected(context) && CommonUtil
							.isCharging(context));

			if (conditionMatch) {
				// 产生本地文件
				boolean result = generateLocalFile(context, reportMetas);
				if (result) {
					// 清除缓存
					clearData(context);

					// A backlog of at least threshold queued files upgrades the pass to forced, so
					// it can be uploaded over Wi-Fi even with few new records.
					if (ReportSender.getInstance().getFileCount(context) >= threshold) {
						force = true;
					}

					// 发送到服务器
					if (CommonUtil.isWifiConnected(context)
							&& CommonUtil.isCharging(context)) {
						ReportSender.getInstance().sendReports(context,
								reportType);
					} else if (CommonUtil.isWifiConnected(context)
							&& reportMetas.size() >= threshold) {
						ReportSender.getInstance().sendReports(context,
								reportType);
					} else if (CommonUtil.isWifiConnected(context) && force) {
						ReportSender.getInstance().sendReports(context,
								reportType);
					}
				} else
					CommonUtil.logInfo(getClass().getName(), "\u751f\u6210\u672c\u5730\u6587\u4ef6\u65f6\u5931\u8d25");
			}
		}
	}

	/**
	 * 加载数据
	 */
	protected abstract List loadData(Context context);

	/**
	 * 生成文件存储在本地
	 * @param context 上下文
	 * @param reportMetas 数据
	 */
	protected abstract boolean generateLocalFile(Context context,
			List reportMetas);

	/**
	 * 清理缓存数据
	 */
	protected abstract void clearData(Context context);
}
