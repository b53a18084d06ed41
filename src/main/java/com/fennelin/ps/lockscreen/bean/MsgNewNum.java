/*
 * Serializable pair of unread counts, for notifications and for likes, set through the constructor
 * and carrying an explicit serialVersionUID.
 */
package com.fennelin.ps.lockscreen.bean;

import java.io.Serializable;

public class MsgNewNum implements Serializable {
	private static final long serialVersionUID = -612737381399565432L;
	public int unReadNotificationNum;// 未读提示数
	public int unReadSupportNum;// 未读点赞数

	public MsgNewNum(int unReadNotificationNum, int unReadSupportNum) {
		this.unReadNotificationNum = unReadNotificationNum;
		this.unReadSupportNum = unReadSupportNum;
	}
}
