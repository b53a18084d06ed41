/*
 * Decides when the image list should be fetched and when pending images should be downloaded, and
 * runs both jobs as Runnables. shouldUpdateImgList and shouldStartDownload report whether each job
 * is due. Each task re-checks its own static flag under the class lock, so a second run started at
 * the same time returns at once. The list task passes a version to ImageManager.loadImageById and
 * leaves its flag to ImageListCallback, which stores new entries in ImgDatabase and can start a
 * download thread. The download task reads pending entries from ImgDatabase, writes files into the
 * storage image directory, marks them downloaded and passes them to ImageManager.blurImages.
 */
package com.fennelin.ls.common.module.common.image;

import android.content.Context;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.http.HttpUtil;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse;
import com.fennelin.util.io.StorageUtil;
import com.fennelin.util.io.StreamUtils;
import com.fennelin.util.net.NetworkUtil;
import com.fennelin.util.log.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageDownloadManager {

    /**
     * Set while an ImageDownloadTask is running. It is written only under the ImageDownloadManager
     * class lock, but it is volatile so that ImageListCallback can read it without the lock.
     */
    volatile static boolean downloading = false;

    /**
     * Set while an ImageListLoadTask is running and cleared in ImageListCallback.onFinish, both
     * under the class lock.
     */
    volatile static boolean listTaskRunning = false;

    /**
     * Returns true when a download run is due and there is something to fetch. The time gap uses
     * Math.abs, so a clock moved backward still counts as elapsed time. For example, with the
     * 30-minute Wi-Fi interval, a last download 20 minutes ago gives false.
     */
    public synchronized static boolean shouldStartDownload() {

        ImageManager manager = ImageManager.getInstance();

        ImgPreferences prefs = manager.getSettings();

        boolean isRefreshDue = Math.abs(System.currentTimeMillis() - prefs.getLastDownloadTime()) > prefs.getListRefreshInterval();

        if (downloading) {
            return false;
        }

        if (!isRefreshDue) {
            return false;
        }
        // The timestamp is saved before the pending check. Once the interval has passed, later
        // calls within the next interval return false even if nothing was pending.
        prefs.saveLastDownloadTime();

        boolean pending = false;

        ImgDatabase db = manager.getDatabase();
        if (prefs.isDownloadAllowed()) {
            pending = db.countPending() > 0;
        } else {
            if (db.countTodayByState(ImgDatabase.downloadedState) == 0) {
                pending = db.countTodayByState(ImgDatabase.pendingState) > 0;
            }
        }

        return pending;
    }

    /**
     * Returns false while a list load runs. Otherwise it defers to ImgPreferences.isRefreshDue,
     * which measures from the last saved list update rather than from the last download.
     */
    public synchronized static boolean shouldUpdateImgList() {

        if (listTaskRunning) {
            return false;
        }

        ImgPreferences prefs = ImageManager.getInstance().getSettings();
        boolean refreshDue = prefs.isRefreshDue();
        return refreshDue;
    }

    /**
     * Fetches the image list. manager, prefs, startTime and listVersion are set when the task
     * object is created, not when it runs, and ImageListCallback reads and updates them through
     * its owner reference.
     */
    public static class ImageListLoadTask implements Runnable {

        ImageManager manager = ImageManager.getInstance();
        ImgPreferences prefs = manager.getSettings();

        long startTime = System.currentTimeMillis();

        int listVersion = prefs.getImgListStateVersion();

        @Override
        public void run() {

            synchronized (ImageDownloadManager.class) {
                if (listTaskRunning) {
                    return;
                }
                // From here the flag stays set until ImageListCallback.onFinish clears it; run
                // itself never resets it.
                listTaskRunning = true;
            }

            final int localListVersion = listVersion;

            // The callback keeps its own copy of the starting version, so onFinish can tell
            // whether onSuccess raised owner.listVersion.
            manager.loadImageById(listVersion, new ImageListCallback(this, localListVersion));
        }
    }

    /**
     * Downloads pending images into the storage image directory and records each result in
     * ImgDatabase.
     */
    public static class ImageDownloadTask implements Runnable {

        @Override
        public void run() {

            synchronized (ImageDownloadManager.class) {
                if (downloading) {
                    return;
                }
                downloading = true;
            }

            ImgPreferences prefs = null;

            try {
                prefs = ImageManager.getInstance().getSettings();

                Context context = AppConfig.getContext();

                ImgDatabase db = ImageManager.getInstance().getDatabase();

                boolean shouldDownloadOne = false;

                // If the current network does not allow downloads, the task proceeds only when
                // nothing was downloaded today, and then fetches just the first pending image. The
                // return below still passes through the finally block.
                if (!prefs.isDownloadAllowed()) {
                    shouldDownloadOne = db.countTodayByState(ImgDatabase.downloadedState) <= 0;
                    if (!shouldDownloadOne) {
                        return;
                    }
                }

                Logger.info("LoadImgTask");

                com.nostra13.universalimageloader.core.download.ImageDownloader imageDownloader = null;

                List<ImgResponse.OneImg> pendingImgs = db.getPendingImgs();

                File cacheDir = StorageUtil.getImageDir(context);

                // If the image directory does not exist, no image is fetched, but the finally
                // block still clears the flag and saves the time.
                if (cacheDir.exists()) {
                    com.nostra13.universalimageloader.core.download.ImageDownloader baseDownloader = new com.nostra13.universalimageloader.core.download.BaseImageDownloader(context);
                    // On Wi-Fi the base downloader is used directly; on any other connection it is
                    // wrapped in ThrottledImageLoader.
                    if (NetworkUtil.isWifiConnected(context)) {
                        imageDownloader = baseDownloader;
                    } else {
                        imageDownloader = new ThrottledImageLoader(baseDownloader);
                    }
                    // Each file is named by hashing its URL, so a repeated URL writes to the same
                    // file.
                    com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator generator = new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator();

                    List<ImgResponse.OneImg> downloaded = new ArrayList<ImgResponse.OneImg>();

                    for (int i = 0; i < pendingImgs.size(); i++) {

                        // In one-image mode the loop ends after index 0.
                        if (shouldDownloadOne) {
                            if (i > 0) {
                                break;
                            }
                        }

                        ImgResponse.OneImg img = pendingImgs.get(i);

                        // Losing the network or dropping below 3 MB of free space ends the whole
                        // loop instead of skipping one image.
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            long availableSize = StorageUtil.getAvailableSize(cacheDir.getAbsolutePath());

                            // Integer division floors the result: 3,000,000 bytes gives 2 and
                            // stops the loop, while 5,000,000 bytes gives 4 and continues.
                            long availableSizeMegaByte = availableSize / 1024 / 1024;

                            if (availableSizeMegaByte < 3) {
                                break;
                            }

                            Logger.debug("downloadImg", "start download " + img.url + " threadId " + Thread.currentThread().getId());
                            InputStream is = null;
                            File imgFile = new File(cacheDir, generator.generate(img.url));
                            try {

                                // A FileNotFoundException from the downloader is retried once
                                // through HttpUtil.getGzipContentStream. Any other exception goes
                                // to the outer catch and skips only this image.
                                try {
                                    is = imageDownloader.getStream(img.url, null);
                                } catch (FileNotFoundException fnf) {
                                    Logger.debug("downloadImg", "FileNotFoundException error " + img.url + " threadId " + Thread.currentThread().getId());
                                    fnf.printStackTrace();
                                    is = HttpUtil.getGzipContentStream(img.url);
                                }

                                OutputStream os = null;

                                try {
                                    // The entry is marked downloaded and added to the blur list
                                    // only after the copy returns without an exception.
                                    os = new BufferedOutputStream(new FileOutputStream(imgFile), 32 * 1024);
                                    StreamUtils.copyStream(is, os);
                                    ImgResponse.SubField subField = img.getSubField();
                                    subField.downloadState = ImgDatabase.downloadedState;
                                    subField.file = imgFile.getAbsolutePath();
                                    db.updateImg(img);
                                    downloaded.add(img);
                                } finally {
                                    StreamUtils.closeQuietly(os);
                                }

                                Logger.debug("downloadImg", "download finish " + img.url + " threadId " + Thread.currentThread().getId());
                            } catch (Exception e) {
                                Logger.debug("downloadImg", "download error " + img.url + " threadId " + Thread.currentThread().getId());
                                e.printStackTrace();
                            } finally {
                                StreamUtils.closeQuietly(is);
                            }
                        } else {
                            break;
                        }
                    }

                    // Only images written in this run are blurred, and only if at least one
                    // succeeded.
                    if (!downloaded.isEmpty()) {
                        Logger.info("图片下载成功，即将进行高斯模糊处理");
                        ImageManager.getInstance().blurImages(downloaded);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The flag and the timestamp are reset together under the same lock that
                // shouldStartDownload holds, so its interval is measured from the end of this run.
                synchronized (ImageDownloadManager.class) {
                    downloading = false;
                    prefs.saveLastDownloadTime();
                }
            }
        }
    }
}
