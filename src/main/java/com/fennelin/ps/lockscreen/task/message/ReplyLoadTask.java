/*
 * Loads new replies for a reply id through SocialRequest in the background and delivers them on
 * the UI thread, first to the ListResultHandler via MessageTask and then to a soft-referenced
 * ReplyCallback. The client's lastStatus is passed to both, and each receiver is skipped if its
 * reference was cleared. The string params are not used by the request.
 */
package com.fennelin.ps.lockscreen.task.message;

import com.fennelin.ls.common.module.bean.social.NewReplyResponse;
import com.fennelin.ps.lockscreen.helper.ListResultHandler;
import com.fennelin.ps.lockscreen.net.NetStatus;
import com.fennelin.ps.lockscreen.net.SocialRequest;

import java.lang.ref.SoftReference;

public class ReplyLoadTask extends MessageTask<String, Integer, NewReplyResponse> {

	private int replyId;
	private SocialRequest api;
	SoftReference<ReplyCallback> listenerRef;

	public ReplyLoadTask(int replyId, ReplyCallback listener, ListResultHandler handler) {
		super(handler);
		api  = new SocialRequest();
		this.replyId = replyId;
		listenerRef = new SoftReference<ReplyCallback>(listener);
	}

	
	@Override
	public NewReplyResponse doInBackground(String... params) {
		return requestReply(params);
	}

	@Override
	public void onPostExecute(NewReplyResponse result) {
		deliverReply(result);
	}

	@Override
	NetStatus resultType() {
		// Read in MessageTask's onPostExecute, after the fetch in doInBackground has set it.
		return api.client.lastStatus;
	}
	
	public NewReplyResponse requestReply(String... params) {
		return api.fetchNewReplies(replyId);
	}
	
	
	
	public void deliverReply(NewReplyResponse response) {
		// Runs MessageTask's onPostExecute, so the list handler is notified before the reply
		// callback.
		super.onPostExecute(response);
		ReplyCallback listener = listenerRef.get();
		if (listener != null) {
			listener.onReplyLoaded(response, api.client.lastStatus);
		}
	}
	
	
	public static interface ReplyCallback {
		
		void onReplyLoaded(NewReplyResponse response, NetStatus status);
	}
}
