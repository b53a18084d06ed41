/*
 * Background job that loads a reporter's pending data under the shared BaseReporter lock and
 * passes it to processReport, skipping the pass when no data is waiting.
 */
package com.fennelin.report;

import android.content.Context;

import java.util.List;

/**
 * 封装类：用于多线程加锁
 */
class ReportTask implements Runnable {
	private final Context context;
	private final boolean force;
	final BaseReporter reporter;
	
	ReportTask(BaseReporter r,Context con, boolean f) {
		reporter = r;
		context = con;
		force = f;
	}

	public void run() {
		synchronized (BaseReporter.lock) {
			List reportMetas = reporter.loadData(context);

			// Returning early means processReport never sees a null or empty list from this path.
			if (reportMetas == null || reportMetas.isEmpty()) {
				return;
			}
			reporter.processReport(context, reportMetas, force);
		}
	}
}
