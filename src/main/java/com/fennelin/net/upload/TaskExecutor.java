/*
 * Moves report work off the calling thread. All callers share one worker, so a slow task delays
 * every task queued after it.
 */
package com.fennelin.net.upload;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上报任务的后台执行器：单线程，任务按提交顺序执行
 */
public class TaskExecutor {

	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static void execute(Runnable task) {
		executor.execute(task);
	}
}
