/*
 * Loads the private letters of a user id in the background and reports them twice on the UI
 * thread. MessageTask first passes the response and resultType to the ListResultHandler, and then
 * the same response and client status go to a PrivateLetterCallback. Both receivers are
 * soft-referenced and skipped independently when cleared, and the string params are ignored by the
 * request.
 */
package com.fennelin.ps.lockscreen.task.message;

import com.fennelin.ls.common.module.bean.social.msg.PrivateLetterResponse;
import com.fennelin.ps.lockscreen.helper.ListResultHandler;
import com.fennelin.ps.lockscreen.net.MessageApi;
import com.fennelin.ps.lockscreen.net.NetStatus;

import java.lang.ref.SoftReference;

public class PrivateLetterTask extends MessageTask<String, Integer, PrivateLetterResponse> {

	private int userId;
	private MessageApi api;
	SoftReference<PrivateLetterCallback> listenerRef;

	public PrivateLetterTask(int userId, PrivateLetterCallback listener, ListResultHandler handler) {
		super(handler);
		api  = new MessageApi();
		this.userId = userId;
		listenerRef = new SoftReference<PrivateLetterCallback>(listener);
	}


	@Override
	public PrivateLetterResponse doInBackground(String... params) {
		return requestLetters(params);
	}

	@Override
	public void onPostExecute(PrivateLetterResponse result) {
		deliverLetters(result);
	}

	
	public PrivateLetterResponse requestLetters(String... params) {
		return api.fetchPrivateLetters(userId);
	}
	
	
	
	public void deliverLetters(PrivateLetterResponse response) {
		// Runs MessageTask's onPostExecute, so the list handler receives the result before the
		// callback below.
		super.onPostExecute(response);
		PrivateLetterCallback listener = listenerRef.get();
		if (listener != null) {
			listener.onLettersLoaded(response, api.client.lastStatus);
		}
	}
	
	public static interface PrivateLetterCallback {
		
		void onLettersLoaded(PrivateLetterResponse response, NetStatus status);
	}
	
	@Override
	NetStatus resultType() {
		// Same value the callback receives, so the handler and the callback see one outcome.
		return api.client.lastStatus;
	}

}
