/*
 * Uploads the phone info built by DeviceInfo when it was never submitted, or when the app's
 * channel or version differs from the saved one. Changed values are saved first, and the old
 * channel also goes to the channel history and the last channel. The JSON is then encrypted,
 * handed to FileCache and sent, and only a successful cacheAndUpload marks it submitted. Any
 * exception is logged.
 */
package com.fennelin.agent;

import android.content.Context;

import com.fennelin.filecache.FileCache;
import com.fennelin.device.DeviceInfo;
import com.fennelin.net.upload.AppInfoUtil;
import com.fennelin.net.upload.CommonUtil;
import com.fennelin.net.upload.DataEncryptor;
import com.fennelin.net.upload.ReportSender;

import org.json.JSONObject;

class MobileInfoSubmitTask implements Runnable {
	private final Context context;

	MobileInfoSubmitTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		// Shares FennelinAgent.lock with the session tasks, so none of them overlap.
		synchronized (FennelinAgent.lock) {
			try {
				if (context != null) {
					boolean channelChanged = false;
					boolean versionChanged = false;
					final String savedChannelId = CommonUtil.getSavedChannel(context);
					final String currentChannelId = CommonUtil.getChannel(context);
					// A null current channel or a null saved version makes equals throw, and the
					// outer catch logs it.
					if (!currentChannelId.equals(savedChannelId)) {
						channelChanged = true;
					}
					final String savedVersion = CommonUtil.getSavedVersion(context);
					final String version = CommonUtil.getVersion(context);
					if (!savedVersion.equals(version)) {
						versionChanged = true;
					}
					if (!CommonUtil.isSubmitted(context) || channelChanged || versionChanged) {
						CommonUtil.log("fennelin_sdk", "重新上传MobileInfo");
						AppInfoUtil.loadAppInfo(context);
						if (channelChanged) {
							CommonUtil.log("fennelin_sdk", "渠道id发生改变：");
							CommonUtil.saveChannel(context, CommonUtil.getChannel(context));
							CommonUtil.saveChannelHistory(context, savedChannelId);
							CommonUtil.saveLastChannel(context, savedChannelId);
						}
						if (versionChanged) {
							CommonUtil.log("fennelin_sdk", "版本发生改变：");
							CommonUtil.saveVersion(context, CommonUtil.getVersion(context));
						}
						DeviceInfo info = new DeviceInfo(context);
						JSONObject json = info.buildPhoneInfo();
						FileCache cache = new FileCache(context, 0);
						String dataStr = json.toString();
						CommonUtil.log("fennelin_sdk", "提交mobileInfo ---> " + dataStr);
						// On failure the new channel and version stay saved and the submitted flag
						// keeps its value, so a later run uploads only if that flag is still
						// false.
						if (cache.cacheAndUpload(DataEncryptor.encrypt(context, dataStr), 0)) {
							ReportSender.getInstance().sendReports(context, 0);
							CommonUtil.setSubmitted(context, true);
						}
					}
				}
			} catch (Exception e) {
				CommonUtil.logException(FennelinAgent.TAG + "-submitMobileInfo", "", e);
			}
		}
	}
}
