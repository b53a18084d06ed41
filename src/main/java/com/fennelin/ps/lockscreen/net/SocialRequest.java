/*
 * Builds GET URLs for the topic board (topics, replies, new-reply reminders, posting and
 * reporting) and sends them through one shared NetworkClient. Each method resets lastStatus to OK
 * before building its URL and maps any exception from that step to PARSE_ERROR, since requestJson
 * catches its own. On an exception, postReply and postTopic return a response with
 * ResultCode.ERROR status, while the fetch methods and reportTopic return null. Even the posting
 * methods return null when the request itself fails, so callers must check lastStatus as well.
 */
package com.fennelin.ps.lockscreen.net;

import android.text.TextUtils;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.bean.CommonResponse;
import com.fennelin.ls.common.module.bean.social.NewReplyResponse;
import com.fennelin.ls.common.module.bean.social.ReplyListResponse;
import com.fennelin.ls.common.module.bean.social.TopicResponse;
import com.fennelin.ps.lockscreen.util.ResultCode;

import java.util.Iterator;

public class SocialRequest {
	public NetworkClient client = new NetworkClient();

	public CommonResponse fetchBase() {
		CommonResponse response = null;
		try {
			client.lastStatus = NetStatus.OK;
			// Sends only the common, user and location parameters to the reminder-read endpoint
			// and returns the parsed CommonResponse.
			StringBuilder url = new StringBuilder(AppConfig.ApiUrls.topicReminderReadUrl);
			url.append(NetworkClient.getCommonParams());
			url.append(NetworkClient.getUserParams());
			url.append(NetworkClient.getLocationParams());
			response = client.requestJson(url.toString(), CommonResponse.class);
		} catch (Exception e) {
			client.lastStatus = NetStatus.PARSE_ERROR;
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 获取回复
	 * 
	 * @param commentId 话题ID
	 * @param ownerId 为1时获取主人的回复
	 */
	public ReplyListResponse fetchReplies(int page, int commentId, int ownerId) {
		// There is no local response variable here: the parsed result is returned directly, and
		// null after an exception.
		try {
			client.lastStatus = NetStatus.OK;
			StringBuilder url = new StringBuilder();
			// Only an ownerId of exactly 1 picks the owner's reply list; any other value, 0
			// included, picks the general list.
			if (ownerId == 1) {
				url.append(AppConfig.ApiUrls.ownerReplyListUrl);
			} else {
				url.append(AppConfig.ApiUrls.replyListUrl);
			}
			url.append(NetworkClient.getCommonParams());
			url.append("&page=" + page);
			url.append("&pageSize=20");
			url.append(NetworkClient.getUserParams());
			url.append("&commentId=" + commentId);
			url.append("&sortType=1"); // 按时间排序
			url.append(NetworkClient.getLocationParams());
			return client.requestJson(url.toString(), ReplyListResponse.class);
		} catch (Exception e) {
			client.lastStatus = NetStatus.PARSE_ERROR;
			e.printStackTrace();
		}
		return null;
	}

	public CommonResponse postReply(TopicResponse.Reply reply, int commentId, int replyId) {
		CommonResponse response = null;
		try {
			client.lastStatus = NetStatus.OK;
			StringBuilder url = new StringBuilder();
			url.append(AppConfig.ApiUrls.replyCommentUrl);
			url.append(NetworkClient.getCommonParams());
			url.append("&commentId=" + commentId);
			url.append(NetworkClient.getLocationParams());
			url.append(NetworkClient.getUserParams());
			// Text fields are URL-encoded and null ones become empty values, while atUserId and
			// replyId are sent as plain numbers.
			url.append("&content=" + NetworkClient.urlEncode(reply.content));
			url.append("&atUserName=" + NetworkClient.urlEncode(reply.atUserName));
			url.append("&atUdid=" + NetworkClient.urlEncode(reply.atUdid));
			url.append("&atUserId=" + reply.atUserId);
			url.append("&replyId=" + replyId);
			response = client.requestJson(url.toString(), CommonResponse.class);
		} catch (Exception e) {
			client.lastStatus = NetStatus.PARSE_ERROR;
			e.printStackTrace();
			response = new CommonResponse();
			response.status = ResultCode.ERROR.code;
		}
		return response;
	}

	public CommonResponse postTopic(TopicResponse.Topic topic) {
		CommonResponse response = null;
		try {
			client.lastStatus = NetStatus.OK;
			StringBuilder url = new StringBuilder();
			url.append(AppConfig.ApiUrls.submitCommentUrl);
			url.append(NetworkClient.getCommonParams());
			url.append(NetworkClient.getUserParams());
			url.append("&content=" + NetworkClient.urlEncode(topic.content));
			url.append(NetworkClient.getLocationParams());
			// Image key lists are sent only when non-empty, so a text-only topic carries no imgIds
			// or cutImgIds.
			if (!TextUtils.isEmpty(topic.imgKeys)) {
				url.append("&imgIds=" + NetworkClient.urlEncode(topic.imgKeys));
			}
			if (!TextUtils.isEmpty(topic.cutImgIdsStr)) {
				url.append("&cutImgIds=" + NetworkClient.urlEncode(topic.cutImgIdsStr));
			}
			response = client.requestJson(url.toString(), CommonResponse.class);
		} catch (Exception e) {
			client.lastStatus = NetStatus.PARSE_ERROR;
			e.printStackTrace();
			response = new CommonResponse();
			response.status = ResultCode.ERROR.code;
		}
		return response;
	}

	/**
	 * 
	 * @param page 第几页
	 * @param fetchType 决定请求的话题列表地址
	 * @param userId 大于0时才作为参数传递
	 */
	public TopicResponse fetchTopics(int page, int fetchType, long userId, String udid) {
		try {
			client.lastStatus = NetStatus.OK;
			StringBuilder url = new StringBuilder();
			// fetchType 1 is the hot list and 2 one user's topics; any other value gives all topics.
			if (fetchType == 1) {
				url.append(AppConfig.ApiUrls.hotTopicListUrl);
			} else if (fetchType == 2) {
				url.append(AppConfig.ApiUrls.userTopicListUrl);
			} else {
				url.append(AppConfig.ApiUrls.commentListUrl);
			}
			url.append(NetworkClient.getCommonParams());
			// The udid comes from the argument, not from the logged-in user, and is appended as
			// given.
			url.append("&udid=" + udid);
			url.append("&page=" + page);
			url.append("&pageSize=20");
			// For example, page 2, fetchType 1 and userId 0 request the hot list with page=2 and
			// pageSize=20 and no userId.
			if (userId > 0) {
				url.append("&userId=" + userId);
			}
			url.append(NetworkClient.getLocationParams());
			return client.requestJson(url.toString(), TopicResponse.class);
		} catch (Exception e) {
			client.lastStatus = NetStatus.PARSE_ERROR;
			e.printStackTrace();
		}
		return null;
	}

	public NewReplyResponse fetchNewReplies(int page) {
		// Pages hold 20 reminders, and no location params are sent.
		NewReplyResponse response = null;
		try {
			client.lastStatus = NetStatus.OK;
			StringBuilder url = new StringBuilder();
			url.append(AppConfig.ApiUrls.reminderListUrl);
			url.append(NetworkClient.getCommonParams());
			url.append(NetworkClient.getUserParams());
			url.append("&page=" + page);
			url.append("&pageSize=20");
			response = client.requestJson(url.toString(), NewReplyResponse.class);
			// 去掉话题或回复缺失的提醒
			if (response != null && response.reminders != null && !response.reminders.isEmpty()) {
				// Removing through the iterator keeps the loop valid while incomplete reminders
				// are dropped.
				Iterator<NewReplyResponse.NewReply> it = response.reminders.iterator();
				while (it.hasNext()) {
					NewReplyResponse.NewReply reply = it.next();
					if (reply == null || reply.comm == null || reply.reply == null) {
						it.remove();
					}
				}
			}
		} catch (Exception e) {
			client.lastStatus = NetStatus.PARSE_ERROR;
			e.printStackTrace();
			// A failure while filtering also discards an already parsed response, so the method
			// returns null.
			response = null;
		}
		return response;
	}

	public CommonResponse reportTopic(int topicId) {
		CommonResponse response = null;
		try {
			client.lastStatus = NetStatus.OK;
			StringBuilder url = new StringBuilder();
			// Sends the topicId to the deleteTopicUrl endpoint, together with the user's udid and
			// userId.
			url.append(AppConfig.ApiUrls.deleteTopicUrl);
			url.append(NetworkClient.getCommonParams());
			url.append(NetworkClient.getUserParams());
			url.append("&topicId=" + topicId);
			response = client.requestJson(url.toString(), CommonResponse.class);
		} catch (Exception e) {
			client.lastStatus = NetStatus.PARSE_ERROR;
			e.printStackTrace();
		}
		return response;
	}
}
