/*
 * Response carrying new-reply reminders, each pairing a topic with a reply and a read marker;
 * hasResult is true only when that list is non-null and non-empty.
 */
package com.fennelin.ls.common.module.bean.social;

import com.fennelin.ls.common.module.bean.CommonResponse;

import java.util.List;

public class NewReplyResponse extends CommonResponse{
	
	public List<NewReply> reminders;
	public int reminderNum;
	
	@Override
	public boolean hasResult() {
		return reminders != null && !reminders.isEmpty();
	}

	public static class NewReply{
		public TopicResponse.Topic comm;
		public TopicResponse.Reply reply;
		public int beenGet;
		
		private static final int READED = 1;
		/**
		 * Read only when beenGet equals 1; any other value, including the default 0, counts as
		 * unread, and setReaded writes 1.
		 */
		public boolean isReaded() {
			return beenGet == READED;
		}
		
		public void setReaded() {
			beenGet = READED;
		}
	}
}
