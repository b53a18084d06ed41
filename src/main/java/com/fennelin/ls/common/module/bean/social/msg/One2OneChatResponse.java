/*
 * Response for one conversation: the letters exchanged and a talkUser profile.
 */
package com.fennelin.ls.common.module.bean.social.msg;

import com.fennelin.ls.common.module.bean.CommonResponse;
import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;

import java.util.List;

public class One2OneChatResponse extends CommonResponse {
	
	public static class OneLetter {
		/**
		 * Sets the content and both user ids; id stays 0 until assigned elsewhere.
		 */
		public OneLetter(String content, long sendId, long recId) {
			this.content = content;
			this.sendId = sendId;
			this.recId = recId;
		}
		
		public String content = "";
		public int id;
		public long sendId;
		public long recId;
	}
	
	public List<OneLetter> letters;
	public UserInfo talkUser;

}
