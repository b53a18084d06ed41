/*
 * Response listing supports, where each entry is a Topic extended with the click time and the user
 * who clicked.
 */
package com.fennelin.ls.common.module.bean.social;

import com.fennelin.ls.common.module.bean.CommonResponse;
import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;

import java.util.List;

public class SupportListResponse extends CommonResponse{
	
	public static class SupportTopic extends TopicResponse.Topic{
		private static final long serialVersionUID = -5340060821580692820L;
		
		public long clickTime;
		public UserInfo clickUser;
	}
	
	public List<SupportTopic> supports;
}
