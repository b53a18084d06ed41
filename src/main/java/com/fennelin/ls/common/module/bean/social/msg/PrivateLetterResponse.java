/*
 * Response listing private-letter conversations, each with a user, text, time and unread count.
 */
package com.fennelin.ls.common.module.bean.social.msg;

import com.fennelin.ls.common.module.bean.CommonResponse;
import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;

import java.util.List;

public class PrivateLetterResponse extends CommonResponse {
	public static class PrivateLetter {
		public UserInfo user;
		public String content = "";
		public long time;
		public int unReadCount;
	}
	
	public List<PrivateLetter> letters; //最后一条通信过的私信

	@Override
	public boolean hasResult() {
		// True only for a non-null, non-empty list, so an empty page reads as no result.
		return letters != null && letters.size() > 0;
	}
}
