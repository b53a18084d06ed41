/*
 * Models a page of topics with notices and unread counters, plus nested types for images, replies
 * and notices. Topic and Reply pack yes/no properties into one int flag tested with bit masks:
 * AUTO_LINK and SUPPORT are private, while TOP and REPLY are public at the end of the class. Topic
 * also keeps a private deletion marker and a lazily split cache of its image ids, so callers reach
 * those through methods.
 */
package com.fennelin.ls.common.module.bean.social;

import android.text.TextUtils;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.bean.CommonResponse;
import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicResponse extends CommonResponse{
	
	/**
	 * Bit 0 of flag; with SUPPORT at bit 1, TOP at bit 2 and REPLY at bit 3, a flag of 5 means
	 * auto-link and top are set while support and reply are clear.
	 */
	private static final int AUTO_LINK = 1;
	
	private static final int SUPPORT = 1 << 1;
	
	public int topicNum;
	
	public List<Topic> comms;
	
	/** 新通知**/
	public List<Note> notice;
	/** 是否有私信，点赞，回复 产生的新数据，0：无，1：有**/
	public int hasNews;
	/** 私信，点赞，回复的未读数**/
	public int reminderNumber;
	
	/** 未读赞的个数**/
	public int unReadSupportNum;
	
	/**
	 * Leaves the meaning of the raw int to AppConfig.AppConstants.isTrue rather than comparing it
	 * here.
	 */
	public boolean hasNews() {
		return AppConfig.AppConstants.isTrue(hasNews);
	}
	
	public static class Note{
		public String url = "";
		public String imgUrl = "";
		public String title = "";
		public int id;
	}

	public static class Topic implements Serializable{
		private static final long serialVersionUID = 1L;
		
		private static final int IS_DELETE = -1;
		
		public long userId;
		public String userName = "";
		public String userIcon = "";
		public int gender;
		public String city = "";
		public String content = "";
		public String udid = "";
		public ArrayList<TopicImg> imgs;
		public ArrayList<TopicImg> cutImgs;
		public String imgIds = "";
		public String imgKeys = "";
		public long time;
		public int id;
		public int supportNum;
		public List<Reply> replies;
		public int replyNum;
		public int flag;
		/**
		 * Only setDeleted changes it inside this class; isDeleted is true just when it holds -1.
		 */
		private int forbidden;
		public String cutImgIdsStr = "";
		/**
		 * Cache of imgIds split on commas, filled on the first getFirstImgId call and not
		 * refreshed if imgIds changes afterwards.
		 */
		private String[] imgIdItems;
		
		public boolean isAutoLink() {
			return (flag & AUTO_LINK) != 0;
		}
		
		public boolean isSupport() {
			return (flag & SUPPORT) != 0;
		}
		
		/**
		 * XOR flips only the SUPPORT bit: flag 1 becomes 3, and the next call turns it back to 1,
		 * leaving other bits intact.
		 */
		public void tooleSupport() {
			flag ^= SUPPORT;
		}
		
		public void setDeleted() {
			forbidden = IS_DELETE; 
		}
		
		public boolean isDeleted() {
			return forbidden == IS_DELETE; 
		}
		
		/**
		 * Prefers the first cut image, falls back to the first original image, and returns null
		 * when both lists are null or empty.
		 */
		public TopicImg getFirstImg() {
			if (cutImgs != null && !cutImgs.isEmpty()) {
				return cutImgs.get(0);
			}else if(imgs != null && !imgs.isEmpty()) {
				return imgs.get(0);
			}
			return null;
		}
		
		public TopicImg getFirstOriImg() {
			if (imgs != null && !imgs.isEmpty()) {
				return imgs.get(0);
			}
			return null;
		}
		
		/**
		 * Returns "" for null or empty imgIds; otherwise the text before the first comma, so
		 * "12,34" gives "12" and a value without commas comes back whole.
		 */
		public String getFirstImgId() {
			if (TextUtils.isEmpty(imgIds)) {
				return "";
			}
			if (imgIdItems == null) {
				imgIdItems = imgIds.split(",");
			}
			return imgIdItems[0]; 
		}
		
		public boolean isTop() {
			return (flag & TOP) != 0;
		}
		
		public UserInfo getUserInfo() {
			UserInfo userInfo = new UserInfo();
			userInfo.userIcon = userIcon;
			userInfo.userName = userName;
			userInfo.gender = gender;
			userInfo.udid = udid;
			userInfo.city = city;
			userInfo.userId = userId;
			return userInfo;
		}
		
		public boolean isReply() {
			return (flag & REPLY) != 0;
		}
	}
	
	public static class TopicImg implements Serializable{
		private static final long serialVersionUID = -2273167102911687112L;
		public String sUrl = "";
		public String mUrl = "";
		public String lUrl = "";
	}
	
	public static class HotCommentNav implements Serializable{
		private static final long serialVersionUID = 2812739982830130720L;
	}
	
	public static class Reply implements Serializable{
		
		private static final long serialVersionUID = 1L;
		
		public int id;
		
		public int gender;
		
		public long time;
		
		public long userId;
		
		public String content = "";
		
		public String userName = "";
		
		public String userIcon = "";
		
		public String udid = "";
		
		public String city = "";
		
		/** 是否是引用回复 **/
		public int replyId;
		
		/** 引用用户昵称 **/
		public String atUserName = "";
		
		/** 应用用户gzh **/
		public String atUdid = "";
		
		/** 应用用户id**/
		public long atUserId;
		
		public int flag;
		
		public boolean isAutoLink() {
			return (flag & AUTO_LINK) != 0;
		}
		
		public UserInfo getUserInfo() {
			UserInfo userInfo = new UserInfo();
			userInfo.userIcon = userIcon;
			userInfo.userName = userName;
			userInfo.gender = gender;
			userInfo.udid = udid;
			userInfo.city = city;
			userInfo.userId = userId;
			return userInfo;
		}
		
		public UserInfo getAtUserInfo() {
			UserInfo userInfo = new UserInfo();
			userInfo.userName = atUserName;
			userInfo.udid = atUdid;
			userInfo.userId = atUserId;
			return userInfo;
		}
		
		/**
		 * True when replyId is 0, its default, so a reply that quotes no other reply counts as
		 * answering the topic itself.
		 */
		public boolean isReplyTopic() {
			return replyId == 0;
		}
	}
	
	/** 是否是回复**/
	public static final int REPLY = 1 << 3;
	
	/** 是否是置顶消息**/
	public static final int TOP = 1 << 2;
	
}
