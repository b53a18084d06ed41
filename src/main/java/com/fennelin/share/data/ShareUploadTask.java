/*
 * Builds and sends one share report off the calling thread. It turns a ShareInfo into JSON,
 * encrypts it with DataEncryptor, saves the bytes to a new FileCache file and posts that file
 * through the shared ReportSender with type 7.
 */
package com.fennelin.share.data;

import android.content.Context;

import com.fennelin.filecache.FileCache;
import com.fennelin.net.upload.CommonUtil;
import com.fennelin.net.upload.DataEncryptor;
import com.fennelin.net.upload.ReportSender;

import java.io.File;

/**
 * @description ：在新线程中上传分享信息
 * 
 */
class ShareUploadTask implements Runnable {

	private final ShareInfo shareInfo;
	private final Context context;

	ShareUploadTask(ShareInfo shareInfo, Context context) {
		this.shareInfo = shareInfo;
		this.context = context;
	}

	@Override
	public void run() {
		String shareJson = shareInfo.toJson(context);
		FileCache fileCache = new FileCache(context, 7);
		CommonUtil.logDebug("fennelin_sdk", "提交share ---> " + shareJson);
		byte[] enCodeShareByte = DataEncryptor.encrypt(context, shareJson);
		// uploadFile deletes the file only after a 200 reply; otherwise it stays in the cache, and
		// nothing here tries it again.
		File shareFile = fileCache.saveToNewFile(enCodeShareByte, 7);
		ReportSender.getInstance().uploadFile(context, shareFile,
				7, 30 * 1000,
				30 * 1000);

	}

}
