/*
 * Shared settings for the report code. debugMode and sessionTimeout are mutable statics changed at
 * runtime. REPORT_URL is built from AppConfig.ApiUrls.host when this class is first loaded, so it
 * reflects the host as it was at that moment.
 */
package com.fennelin.net.upload;

import com.fennelin.ls.common.AppConfig;

/**
 * 上报SDK的常量：调试开关、会话超时、上报阈值、上报地址及分享数据的键名
 */
public class SdkConstants {

	/**
	 * 是否打印调试日志（FennelinAgent.setDebugMode设置）
	 */
	public static boolean debugMode = false;

	/**
	 * 会话超时（毫秒）：同一Activity暂停后超过此时间再恢复即为新会话
	 */
	public static long sessionTimeout = 30 * 1000;

	/**
	 * 默认上报阈值：缓存的记录数达到此值时生成上报文件
	 */
	public static final int REPORT_THRESHOLD = 10;

	/**
	 * 上报地址：与应用的其它请求同一个服务器（AppConfig.ApiUrls.host，来自assets/setting.properties）
	 */
	public static final String REPORT_URL = AppConfig.ApiUrls.host + "report/upload.do";

	/**
	 * 优先队列与普通队列的上报文件（FileCache放入ReportStore）的上报地址：都是REPORT_URL
	 */
	public static final String FILE_TYPE_PRIORITY = REPORT_URL;
	/**
	 * Both file types resolve to the same address, so the URL alone cannot tell a priority file
	 * from a normal one.
	 */
	public static final String FILE_TYPE_NORMAL = REPORT_URL;

	// 分享数据的键名
	public static final String SHARE_URL = "share_url";
	/**
	 * Every key string in this group is distinct, so the fields of one share record cannot
	 * overwrite each other.
	 */
	public static final String SHARE_CONTENT = "share_content";
	public static final String SHARE_IMAGE = "share_image";
	public static final String CONTENT_TYPE = "content_type";
	public static final String SHARE_SUBJECT = "share_subject";
	public static final String SHARE_SOURCE = "share_source";
	public static final String SHARE_TITLE = "share_title";
	public static final String SHARE_TARGET = "share_target";
	public static final String SHARE_REGION = "share_region";
	public static final String SHARE_EXTRA = "share_extra";
}
