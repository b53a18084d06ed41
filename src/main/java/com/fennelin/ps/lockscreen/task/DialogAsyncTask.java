/*
 * Base task that shows an indeterminate, cancelable progress dialog with loadingMessage before the
 * work runs, and dismisses it when the result is delivered. The context is held only through a
 * soft reference, so no dialog appears if the reference was cleared by the time onPreExecute runs.
 * Subclasses must call super.onPostExecute, or the dialog stays on screen.
 */
package com.fennelin.ps.lockscreen.task;

import android.app.ProgressDialog;
import android.content.Context;

import java.lang.ref.SoftReference;

/**
 * Shows a progress dialog while the task runs.
 */
public abstract class DialogAsyncTask<Params, Progress, Result> extends
		ParallelAsyncTask<Params, Progress, Result> {

	private ProgressDialog progressDialog;

	public boolean showProgress = true;

	/**
	 * Subclasses replace this text in their constructors so it is set before onPreExecute reads
	 * it.
	 */
	public String loadingMessage = "加载中,请稍等...";

	SoftReference<Context> contextRef;

	public DialogAsyncTask(Context context) {
		this.contextRef = new SoftReference<Context>(context);
	}

	public Context getContext() {
		return this.contextRef.get();
	}

	protected void onPreExecute() {
		super.onPreExecute();
		Context activity = this.contextRef.get();
		if (showProgress && activity != null) {
			progressDialog = ProgressDialog.show(activity, "", loadingMessage,
					true, true);
		}
	}

	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		// Null when showProgress was false or the context was already gone at start.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
