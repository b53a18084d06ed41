/*
 * Carries the fields of one share event and turns them into a JSON string, adding app and device
 * values read through the Context and helper classes. The constructor replaces deviceInfo with a
 * generated uuid, although toJson does not write deviceInfo. sendShareInfo hands the object to a
 * ShareUploadTask on a new thread, and toJson runs on that thread.
 */
package com.fennelin.share.data;

import android.content.Context;

import com.fennelin.agent.UuidGenerator;
import com.fennelin.device.DeviceInfoKeys;
import com.fennelin.net.upload.AppInfoUtil;
import com.fennelin.net.upload.CommonUtil;
import com.fennelin.net.upload.SdkConstants;

import org.json.JSONStringer;

/**
 * @description ：应用分享数据
 * 
 */
public class ShareInfo {

	public ShareInfo() {
		// Field initializers run before this body, so the generated uuid replaces the empty
		// default.
		this.deviceInfo = UuidGenerator.generateUuid();
	}

	private String deviceInfo = ""; // 设备标记
	/**
	 * "-" is used when no share target is set.
	 */
	private String shareTarget = "-"; // 被分享者
	private String shareTime = ""; // 分享的时间
	private String shareTitle = ""; // 分享的标题
	private String shareUrl = ""; // 分享的地址
	private String shareContent = "";
	private String shareImage = "";
	/**
	 * Defaults to the name of the text constant of ContentType.
	 */
	private String contentType = ContentType.text.name();  // 分享类型
	private String shareSource = "";
	private String shareSubject = "";
	private String shareExtra = "";
	
	public String getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public String getShareTarget() {
		return shareTarget;
	}

	public void setShareTarget(String shareTarget) {
		this.shareTarget = shareTarget;
	}

	public String getShareTime() {
		return shareTime;
	}

	public void setShareTime(String shareTime) {
		this.shareTime = shareTime;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareImage() {
		return shareImage;
	}

	public void setShareImage(String shareImage) {
		this.shareImage = shareImage;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getShareSource() {
		return shareSource;
	}

	public void setShareSource(String shareSource) {
		this.shareSource = shareSource;
	}

	public String getShareSubject() {
		return shareSubject;
	}

	public void setShareSubject(String shareSubject) {
		this.shareSubject = shareSubject;
	}

	public String getShareExtra() {
		return shareExtra;
	}

	public void setShareExtra(String shareExtra) {
		this.shareExtra = shareExtra;
	}

	/**
	 * 分享信息json化
	 */
	public String toJson(Context context) {

		// Keys are written in the order of the chain below, and the fixed "type" value marks the
		// object as share info.
		JSONStringer json = new JSONStringer();
		try {
			// Null package name, udid and region are written as empty strings; any exception while
			// building is logged rather than thrown.
			json.object()
					.key("time")
					.value(shareTime)
					.key("type")
					.value("type_shareinfo")
					.key(DeviceInfoKeys.KEY_SOFT_NAME)
					.value(context.getPackageName() == null ? "" : context
							.getPackageName())
					.key(DeviceInfoKeys.KEY_SOFT_VERSION)
					.value(CommonUtil.getVersion(context))
					.key("appkey")
					.value(CommonUtil.getAppKey(context))
					.key("cpid")
					.value(CommonUtil.getChannel(context))
					.key("sdk_version")
					.value("2.1" == null ? ""
							: "2.1")
					.key(DeviceInfoKeys.KEY_UDID)
					.value(AppInfoUtil.getUdid("com.fennelin") == null ? ""
							: AppInfoUtil.getUdid("com.fennelin"))
					.key(SdkConstants.SHARE_URL).value(getShareUrl())
					.key(SdkConstants.SHARE_CONTENT)
					.value(getShareContent())
					.key(SdkConstants.SHARE_IMAGE).value(getShareImage())
					.key(SdkConstants.CONTENT_TYPE).value(getContentType())
					.key(SdkConstants.SHARE_SUBJECT)
					.value(getShareSubject())
					.key(SdkConstants.SHARE_SOURCE)
					.value(getShareSource())
					.key(SdkConstants.SHARE_TITLE)
					.value(getShareTitle())
					.key(SdkConstants.SHARE_TARGET)
					.value(getShareTarget())
					.key(SdkConstants.SHARE_REGION)
					.value(CommonUtil.getRegion(context) == null ? "" : CommonUtil.getRegion(context))
					.key(SdkConstants.SHARE_EXTRA).value(getShareExtra())
					.endObject();
		} catch (Exception e) {
			CommonUtil.logError("shareLogEntitity", e.getMessage());
		}

		return json.toString().replace("\\/", "/");
	}

	/**
	 * The lock covers only starting the thread; the upload runs after this method returns, and
	 * each call starts its own thread.
	 */
	public static synchronized void sendShareInfo(ShareInfo shareInfo,
			Context context) {
		new Thread(new ShareUploadTask(shareInfo, context)).start();
	}

}
