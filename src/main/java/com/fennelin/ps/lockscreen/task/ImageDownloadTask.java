/*
 * Copies an image URL into the image loader's disc cache file on a worker thread, then opens the
 * crop screen on that file or shows a failure toast. Off Wi-Fi the downloader is wrapped in a
 * throttled loader. If the stream request throws FileNotFoundException, a gzip HTTP stream is used
 * instead. The activity is soft-referenced, so nothing is shown if it was cleared, and the Integer
 * params are never read.
 */
package com.fennelin.ps.lockscreen.task;

import android.app.Activity;
import android.net.Uri;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.http.HttpUtil;
import com.fennelin.ls.common.module.common.image.ThrottledImageLoader;
import com.fennelin.plugin.lockscreen.ui.lockscreen.activity.CutImgAct;
import com.fennelin.ps.lockscreen.util.ToastUtils;
import com.fennelin.util.io.StreamUtils;
import com.fennelin.util.net.NetworkUtil;
import com.fennelin.util.log.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

public class ImageDownloadTask extends DialogAsyncTask<Integer, Void, Boolean> {

	private File file;
	SoftReference<Activity> activityRef;
	String url;
	private int cutMode;
	private String cutTag;

	public ImageDownloadTask(Activity context, String url, int cutMode, String cutTag) {
		super(context);
		this.activityRef = new SoftReference<Activity>(context);
		this.url = url;
		this.cutMode = cutMode;
		this.cutTag = cutTag;
	}
	
	@Override
	protected Boolean doInBackground(Integer... params) {
		InputStream is = null;
		ImageDownloader downloader = new BaseImageDownloader(AppConfig.getContext());
		if (!NetworkUtil.isWifi(AppConfig.getContext())) {
			downloader = new ThrottledImageLoader(downloader);
		}
		// The target is the cache entry for this URL, so a successful copy overwrites the cached
		// image and the crop screen reads it from the same path.
		file = ImageLoader.getInstance().getDiscCache().get(url);
		boolean downloadFlag = false;
		try {
			try {
				is = downloader.getStream(url, null);
			} catch (FileNotFoundException e) {
				// fall back to a direct HTTP request
				Logger.error("downloadImg", "FileNotFoundException error "
						+ this.url + " threadId "
						+ Thread.currentThread().getId());
				e.printStackTrace();
				is = HttpUtil.getGzipContentStream(url);
			}
			// Writes through a 32 KB buffer into a temporary file that replaces the cache file
			// once the copy is complete.
			File tmp = new File(file.getPath() + ".tmp");
			BufferedOutputStream os = new BufferedOutputStream(
					new FileOutputStream(tmp), 32 * 1024);
			try {
				StreamUtils.copyStream(is, os);
				// Closing before the rename flushes the buffered tail; renaming first could
				// publish a truncated image.
				os.close();
				// renameTo reports failure by returning false rather than throwing, so it is
				// turned into an exception to keep downloadFlag false.
				if (!tmp.renameTo(file)) {
					throw new IOException("rename failed " + tmp);
				}
				downloadFlag = true;
			} finally {
				StreamUtils.closeQuietly(os);
				// Any failure after the temp file was opened, in the copy or the rename, removes
				// it so no partial .tmp file is left beside the cache entry.
				if (!downloadFlag) {
					tmp.delete();
				}
			}
		} catch (Exception e) {
			// Every exception from opening, copying or renaming is swallowed here, so the task
			// returns false and the user gets the failure toast.
			e.printStackTrace();
		} finally {
			StreamUtils.closeQuietly(is);
		}
		return downloadFlag;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		Activity context = activityRef.get();
		if (context != null) {
			if (result) {
				CutImgAct.startWithImageId(context, Uri.fromFile(file), cutTag, cutMode);
			} else {
				ToastUtils.showToast("图片下载失败", context);
			}
		}
	}
}
