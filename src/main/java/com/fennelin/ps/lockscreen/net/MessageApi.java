/*
 * Builds GET URLs for private letters and sends them through one NetworkClient, returning the
 * parsed JSON or null. Each method first resets the client's lastStatus to OK, since the client
 * only writes it on failure. Callers read that status afterwards to tell an empty result from a
 * network or parse error.
 */
package com.fennelin.ps.lockscreen.net;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.bean.CommonResponse;
import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.ls.common.module.common.user.UserManager;
import com.fennelin.ls.common.module.bean.social.msg.One2OneChatResponse;
import com.fennelin.ls.common.module.bean.social.msg.PrivateLetterResponse;

public class MessageApi {
	/**
	 * Shared by every call, so lastStatus reflects only the most recent request.
	 */
	public NetworkClient client = new NetworkClient();

	/**
	 * 获取登录用户私信列表
	 */
	public PrivateLetterResponse fetchPrivateLetters(int page) {
		PrivateLetterResponse response = null;
		try {
			client.lastStatus = NetStatus.OK;
			String url = AppConfig.ApiUrls.privateLetterListUrl;
			// The common params open with "?", so they must follow the base URL before any "&"
			// parameter.
			String baseParam = NetworkClient.getCommonParams();
			String pageParam = "&page=" + page;
			// Pages hold a fixed 20 letters.
			String sizeParam = "&pageSize=20";
			String userParams = NetworkClient.getUserParams();
			String locationParams = NetworkClient.getLocationParams();
			response = client.requestJson(url + baseParam + pageParam + sizeParam + userParams + locationParams,
					PrivateLetterResponse.class);
		} catch (Exception e) {
			client.lastStatus = NetStatus.PARSE_ERROR;
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 获取一对一的私信记录
	 * 
	 * @param talkUserId 会话者userId
	 */
	public One2OneChatResponse fetchChatMessages(int page, long talkUserId) {
		One2OneChatResponse response = null;
		try {
			client.lastStatus = NetStatus.OK;
			String url = AppConfig.ApiUrls.oneToOneLetterListUrl;
			String commonParams = NetworkClient.getCommonParams();
			String pageParam = "&page=" + page;
			String pageSizeParam = "&pageSize=20";
			String userParams = NetworkClient.getUserParams();
			String talkUserParam = "&talkUserId=" + talkUserId;
			String locationParams = NetworkClient.getLocationParams();
			// Same layout as the letter list, plus the chat partner's talkUserId.
			response = client.requestJson(url + commonParams + pageParam + pageSizeParam + userParams + talkUserParam
					+ locationParams, One2OneChatResponse.class);
		} catch (Exception e) {
			client.lastStatus = NetStatus.PARSE_ERROR;
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 发送一个私信
	 * 
	 * @param content 私信内容
	 * @param recId 接收者userId
	 */
	public CommonResponse sendPrivateLetter(String content, long recId) {
		CommonResponse response = null;
		try {
			client.lastStatus = NetStatus.OK;
			String url = AppConfig.ApiUrls.sendChatUrl;
			UserInfo userInfo = UserManager.getInstance().getUserInfo();
			String commonParams = NetworkClient.getCommonParams();
			// The sender is identified as udid and sendId from the logged-in user, rather than
			// through getUserParams, which would send userId.
			String udidParam = "&udid=" + userInfo.udid;
			String sendIdParam = "&sendId=" + userInfo.userId;
			String recIdParam = "&recId=" + recId;
			// The content is URL-encoded, and a null message becomes an empty value.
			String contentParam = "&content=" + NetworkClient.urlEncode(content);
			String locationParams = NetworkClient.getLocationParams();
			// The reply is parsed as PrivateLetterResponse, which must be a subtype of
			// CommonResponse to be returned here.
			response = client.requestJson(
					url + commonParams + udidParam + sendIdParam + recIdParam + contentParam + locationParams,
					PrivateLetterResponse.class);
		} catch (Exception e) {
			client.lastStatus = NetStatus.PARSE_ERROR;
			e.printStackTrace();
		}
		return response;
	}

}
