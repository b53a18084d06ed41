/*
 * Confirm-dialog callback for deleting one topic. On confirm it builds a SubmitTask for the stored
 * topic id and the caller's listener, stores it in the helper's deleteTask field and runs it in
 * parallel. Cancel does nothing.
 */
package com.fennelin.ps.lockscreen.task;

import com.fennelin.ps.lockscreen.task.topic.SubmitTask;
import com.fennelin.ps.view.dialog.ConfirmDialog;

class DeleteConfirmListener implements ConfirmDialog.ConfirmCallback {
	final TopicDeleteHelper owner;
	final SubmitTask.SubmitListener callback;
	final int topicId;

	DeleteConfirmListener(TopicDeleteHelper owner,
			SubmitTask.SubmitListener callback,
			int topicId) {
		this.owner = owner;
		this.callback = callback;
		this.topicId = topicId;
	}

	@Override
	public void onConfirm() {
		owner.deleteTask = new SubmitTask(owner.context, callback, topicId);
		owner.deleteTask.executeParallel(new String[0]);
	}

	@Override
	public void onCancel() {
	}
	
}
