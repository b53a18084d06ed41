/*
 * Base for list-loading tasks that hand their result, together with the subclass's resultType
 * status, to a soft-referenced ListResultHandler on the UI thread. The handler is skipped if it
 * was cleared. The class's own Params and Progress parameters go unused, since it always extends
 * ParallelAsyncTask with String params and String progress.
 */
package com.fennelin.ps.lockscreen.task.message;

import com.fennelin.ps.lockscreen.helper.ListResultHandler;
import com.fennelin.ps.lockscreen.net.NetStatus;
import com.fennelin.ps.lockscreen.task.ParallelAsyncTask;

import java.lang.ref.SoftReference;

public abstract class MessageTask<Params, Progress, Result> extends
		ParallelAsyncTask<String, String, Result> {

	private SoftReference<ListResultHandler> handlerRef;

	public MessageTask(ListResultHandler handler) {
		this.handlerRef = new SoftReference<ListResultHandler>(handler);
	}

	@Override
	public void onPostExecute(Result result) {
		super.onPostExecute(result);
		ListResultHandler handler = handlerRef.get();
		if (handler != null) {
			handler.handleResult(result, resultType());
		}
	}

	/**
	 * Called after doInBackground finishes, so implementations can return the status left by their
	 * request.
	 */
	abstract NetStatus resultType();
}
