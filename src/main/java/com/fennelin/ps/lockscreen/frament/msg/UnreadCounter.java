/*
 * Holds the unread notification and support counts in one process-wide instance. setCounts writes
 * both under one lock, so a caller changing one count passes the other back from its getter.
 */
package com.fennelin.ps.lockscreen.frament.msg;

/**
 * 计算未读取消息数量的工具类<br>
 */
public class UnreadCounter {
	/** 该类的实例 */
	private static final UnreadCounter instance = new UnreadCounter();

	/** 未读提醒数量 */
	private int notificationCount;

	/** 在使用消息中心的时候记录新支持的数量 */
	private int supportCount;

	private UnreadCounter() {
	}

	public static UnreadCounter getInstance() {
		return instance;
	}

	public synchronized void setCounts(int notificationCount, int supportCount) {
		this.notificationCount = notificationCount;
		this.supportCount = supportCount;
	}

	public synchronized int getNotificationCount() {
		return notificationCount;
	}

	public synchronized int getSupportCount() {
		return supportCount;
	}

}
