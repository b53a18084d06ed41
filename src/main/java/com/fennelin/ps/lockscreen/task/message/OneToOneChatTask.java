/*
 * Fetches one-to-one chat messages for a chat id and timestamp on a worker thread, then hands the
 * response and the API client's lastStatus to a soft-referenced callback. doInBackground and
 * onPostExecute only delegate to requestChat and deliverChat, and the string params are ignored by
 * the request.
 */
package com.fennelin.ps.lockscreen.task.message;

import com.fennelin.ls.common.module.bean.social.msg.One2OneChatResponse;
import com.fennelin.ps.lockscreen.net.MessageApi;
import com.fennelin.ps.lockscreen.net.NetStatus;
import com.fennelin.ps.lockscreen.task.ParallelAsyncTask;

import java.lang.ref.SoftReference;

public class OneToOneChatTask extends ParallelAsyncTask<String, Integer, One2OneChatResponse> {

	private MessageApi api;

	SoftReference<OneToOneChatCallback> listenerRef;
	private int chatId;
	private long timestamp;

	public OneToOneChatTask(int chatId, OneToOneChatCallback listener, long timestamp) {
		api = new MessageApi();
		this.listenerRef = new SoftReference<OneToOneChatCallback>(listener);
		this.chatId = chatId;
		this.timestamp = timestamp;
	}


	@Override
	public One2OneChatResponse doInBackground(String... params) {
		return requestChat(params);
	}

	@Override
	public void onPostExecute(One2OneChatResponse result) {
		deliverChat(result);
	}
	
	public One2OneChatResponse requestChat(String... params) {
		// The params are accepted but not used; only the constructor's chat id and timestamp shape
		// the request.
		return api.fetchChatMessages(chatId, timestamp);
	}
	
	
	
	public void deliverChat(One2OneChatResponse response) {
		// Calls the superclass method directly rather than this class's override, so deliverChat
		// does not loop back into itself.
		super.onPostExecute(response);
		OneToOneChatCallback listener = listenerRef.get();
		if (listener != null) {
			// The status is passed alongside the response so the callback can check it, as
			// SetPetTask does against NetStatus.OK, before trusting the data.
			listener.onChatLoaded(response, api.client.lastStatus);
		}
	}
	
	public static interface OneToOneChatCallback {
		
		void onChatLoaded(One2OneChatResponse response, NetStatus status);
	}
}
