/*
 * Asks the user to confirm deleting a topic with a dialog whose callback, DeleteConfirmListener,
 * starts the delete SubmitTask only on confirm and stores it in deleteTask. The context is used
 * both for the dialog and for that task.
 */
package com.fennelin.ps.lockscreen.task;

import android.content.Context;

import com.fennelin.ps.library.bbs.R;
import com.fennelin.ps.lockscreen.task.topic.SubmitTask;
import com.fennelin.ps.view.dialog.ConfirmDialog;

public class TopicDeleteHelper {

	Context context;
	SubmitTask deleteTask = null;

	public TopicDeleteHelper(Context context) {
		this.context = context;
	}

	public void confirmDelete(SubmitTask.SubmitListener listener, int topicId) {
		
		DeleteConfirmListener callback = new DeleteConfirmListener(this, listener, topicId);
		new ConfirmDialog(context, callback, context.getString(R.string.del_topic), "确认").show();
	}
}
