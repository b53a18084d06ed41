/*
 * Response that carries only a list of replies and inherits everything else from CommonResponse.
 */
package com.fennelin.ls.common.module.bean.social;

import com.fennelin.ls.common.module.bean.CommonResponse;

import java.util.List;

public class ReplyListResponse extends CommonResponse{
	public List<TopicResponse.Reply> replies;
}
