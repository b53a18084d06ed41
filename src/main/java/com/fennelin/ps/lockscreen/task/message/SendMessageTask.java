/*
 * Sends a private letter with fixed content to a user id while DialogAsyncTask shows a progress
 * dialog with a sending message. The request runs in doInBackground via requestSend. deliverSend
 * then dismisses the dialog and passes the response and the client's lastStatus to a
 * soft-referenced callback, which is skipped if cleared.
 */
package com.fennelin.ps.lockscreen.task.message;

import android.content.Context;

import com.fennelin.ls.common.module.bean.CommonResponse;
import com.fennelin.ps.lockscreen.net.MessageApi;
import com.fennelin.ps.lockscreen.net.NetStatus;
import com.fennelin.ps.lockscreen.task.DialogAsyncTask;

import java.lang.ref.SoftReference;

public class SendMessageTask extends DialogAsyncTask<String, Integer, CommonResponse> {

	private long userId;
	private String content;
	private MessageApi api;

	SoftReference<SendMessageCallback> listenerRef;

	public SendMessageTask(Context context, SendMessageCallback listener, long userId, String content) {
		super(context);
		// Set in the constructor so the dialog already shows this text when onPreExecute runs.
		this.loadingMessage = "发送中...";
		api  = new MessageApi();
		listenerRef = new SoftReference<SendMessageTask.SendMessageCallback>(listener);
		this.userId = userId;
		this.content = content;
	}


	@Override
	public CommonResponse doInBackground(String... params) {
		return requestSend(params);
	}

	@Override
	public void onPostExecute(CommonResponse result) {
		deliverSend(result);
	}
	
	public CommonResponse requestSend(String... params) {
		// Content and recipient come from the constructor; the execute params are ignored.
		return api.sendPrivateLetter(content, userId);
	}
	
	
	
	public void deliverSend(CommonResponse response) {
		// Dismisses the progress dialog before the callback runs, so any UI the callback shows is
		// not covered by it.
		super.onPostExecute(response);
		SendMessageCallback listener = listenerRef.get();
		if (listener != null) {
			listener.onSendFinished(response, api.client.lastStatus);
		}
	}
	
	public static interface SendMessageCallback {
		
		void onSendFinished(CommonResponse response, NetStatus status);
	}

}
