/*
 * Runs as a started service that either checks for a new app version at most once a day or
 * downloads one apk and opens the system installer on it. onStartCommand dispatches on the intent
 * action. A start request posts a status-bar notification and hands a DownloadTask to a
 * single-thread executor, which streams the HTTP body to a file, throttles progress notices and
 * ends in installApk or showFailure. Tasks are keyed by download URL in a synchronized map that
 * both the main thread and the worker touch. Each URL's hashCode doubles as its notification ID,
 * so the start, progress, failure and cancel notices replace one another.
 */
package com.fennelin.ls.library.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.EmptyCallback;
import com.fennelin.ls.common.module.common.version.VersionManager;
import com.fennelin.util.io.StorageUtil;
import com.fennelin.util.io.StreamUtils;
import com.fennelin.util.net.NetworkUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * @description apk下载服务
 */
public class DownloadService extends Service {
    private NotificationManager notificationManager;
    /**
     * Created in onCreate and shut down in onDestroy. It has one thread, so submitted tasks run
     * one after another off the main thread.
     */
    private ExecutorService executor; //线程池

    /**
     * Icon resource for every notification, read from the AppConfig key ICON, with 0 when the key
     * is absent.
     */
    private int iconRes = AppConfig.getInt("ICON", 0);
    /**
     * Synchronized because the worker removes entries in installApk and showFailure while the main
     * thread adds and removes them. Any entry at all makes startDownload refuse a new download.
     */
    private Map<String, DownloadTask> tasks = Collections.synchronizedMap(new HashMap<String, DownloadTask>()); //任务队列，key为downloadUrl

    private boolean destroyed; // 服务是否已销毁

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        executor = Executors.newSingleThreadExecutor();
        Log.i("download", "created");
    }

    @Override
    public void onDestroy() {
        this.destroyed = true;
        updateCallback = null;
        if (executor != null) {
            // shutdown rejects new tasks but does not interrupt a task that is already running.
            executor.shutdown();
            executor = null;
        }
        tasks.clear(); //清空下载任务信息
        super.onDestroy();
    }


    /**
     * Only the three action strings below do anything. Any exception inside a branch is printed
     * and swallowed, for example a missing url extra that makes downloadUrl.hashCode() throw.
     * START_NOT_STICKY keeps the system from recreating the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            String action = intent.getAction();
            Log.i("download", "start with action:" + action);
            if ("ACTION_DOWNLOAD_START".equals(action)) {
                startDownload(intent.getStringExtra("url"), intent.getStringExtra("fileName"));
            } else if ("ACTION_DOWNLOAD_CANCEL".equals(action)) {
                String downloadUrl = intent.getStringExtra("url");
                // Removing the entry first lets a new start pass the single-download check. The
                // worker sees the flag after the response arrives or after writing its current
                // chunk, and then returns without installing.
                DownloadTask task = tasks.remove(downloadUrl);
                if (task != null) {
                    task.cancel();
                }
                notificationManager.cancel(downloadUrl.hashCode());
                stopSelf(); //取消下载
            } else if ("ACTION_UPGRADE".equals(action)) {
                //检查更新
                long time = System.currentTimeMillis();
                // 86400000 ms is 24 hours. The stored default of 0 makes the first check always
                // run, and a check saved at time T repeats only once now exceeds T + 86400000.
                if (time - getLastCheckTime() > 86400000L) {
                    Log.i("UPDATE", "to be executed");
                    if (!NetworkUtil.isNetworkAvailable(DownloadService.this)) { //网络不可用，监听网络状态并稍后再次执行
                        Log.i("UPDATE", "network disabled");
                        // The receiver registers itself on this service and starts it again with
                        // ACTION_UPGRADE once connectivity returns. The service is not stopped
                        // here, so it stays running while it waits.
                        new NetworkChangeReceiver(this);
                    } else {//已联网，检查版本
                        Log.i("UPDATE", "network enabled");
                        // The time is saved before the check is requested, so a check whose result
                        // never arrives still delays the next one by a day.
                        saveLastCheckTime(time);
                        VersionManager.getInstance().checkVersion(updateCallback);
                    }
                } else {
                    stopSelf();//未到检查间隔，退出服务
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_NOT_STICKY;
    }

    /**
     * Field initializers run at construction, so this is set before any onStartCommand despite its
     * position. onDestroy sets it to null.
     */
    EmptyCallback updateCallback = new VersionCheckCallback(this);


    private long getLastCheckTime() {
        // Both this method and saveLastCheckTime use the same preferences file and key. A missing
        // key reads as 0.
        SharedPreferences sp = getSharedPreferences("DownloadService", Context.MODE_APPEND);
        return sp.getLong("checkUpdateTime", 0);
    }

    private void saveLastCheckTime(long time) {
        SharedPreferences.Editor ed = getSharedPreferences("DownloadService", Context.MODE_APPEND).edit();
        // commit writes synchronously on the calling thread, which here is the main thread.
        ed.putLong("checkUpdateTime", time).commit();
    }


    /**
     * Allows only one download at a time across all URLs. An entry for any URL, even a different
     * one, only shows a toast.
     */
    private void startDownload(String downloadUrl, String fileName) {
        if (!tasks.isEmpty()) { //如果已经有任务在执行
            Toast.makeText(DownloadService.this, "已经在下载", Toast.LENGTH_SHORT).show();
            return;
        } else {
            Toast.makeText(DownloadService.this, "开始下载", Toast.LENGTH_SHORT).show();
        }
        Intent intent = new Intent(this, getClass());
        intent.setAction("ACTION_DOWNLOAD_CANCEL");//点击通知栏取消下载
        intent.putExtra("url", downloadUrl);
        // Tapping the notification sends ACTION_DOWNLOAD_CANCEL for this URL back to the service.
        // FLAG_CANCEL_CURRENT drops any earlier matching PendingIntent together with its old
        // extras.
        PendingIntent pi = PendingIntent.getService(DownloadService.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification = new Notification();
        notification.tickerText = "准备下载新版本";
        notification.icon = iconRes;
        notification.setLatestEventInfo(this, fileName, "准备下载", pi);
        // FLAG_NO_CLEAR stops the user from swiping the notice away, so cancelling goes through
        // the tap.
        notification.flags = Notification.FLAG_NO_CLEAR;
        notificationManager.notify(downloadUrl.hashCode(), notification);
        DownloadTask task = new DownloadTask(downloadUrl, fileName); //启动下载任务
        // The task is submitted before it is put into tasks.
        executor.submit(task);
        tasks.put(downloadUrl, task); //添加下载任务到任务队列
    }

    /**
     * Called from the worker thread, and it replaces the notice under the same URL-hash ID. The
     * percent uses integer division: 1048576 of 4194304 bytes gives 104857600 / 4194304 = 25%.
     * FLAG_UPDATE_CURRENT keeps the cancel PendingIntent made in startDownload and refreshes its
     * extras.
     */
    private void showProgress(String url, String fileName, long current, long total) {
        Intent intent = new Intent(this, getClass());
        intent.setAction("ACTION_DOWNLOAD_CANCEL");//点击通知栏取消下载
        intent.putExtra("url", url);
        PendingIntent pi = PendingIntent.getService(DownloadService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String progress = "正在下载 " + current * 100l / total + "%";
        Notification n = new Notification();
        n.icon = iconRes;
        n.setLatestEventInfo(this, "点击取消下载" + fileName, progress, pi);
        n.flags = Notification.FLAG_NO_CLEAR;
        notificationManager.notify(url.hashCode(), n);
    }


    /**
     * Runs on the worker thread. The retry intent carries both extras, so a tap goes back through
     * startDownload. It has no FLAG_NO_CLEAR, so the user can dismiss it. Removing the task before
     * stopSelf lets that retry pass the single-download check.
     */
    private void showFailure(String downloadUrl, String fileName) {
        Intent intent = new Intent(this, getClass());
        intent.setAction("ACTION_DOWNLOAD_START"); //点击通知栏重新下载
        intent.putExtra("url", downloadUrl);
        intent.putExtra("fileName", fileName);
        PendingIntent pi = PendingIntent.getService(DownloadService.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification n = new Notification();
        n.icon = iconRes;
        n.setLatestEventInfo(this, "点击重试" + fileName, "下载失败", pi);
        notificationManager.notify(downloadUrl.hashCode(), n);
        tasks.remove(downloadUrl);//删除该任务信息
        stopSelf();
    }

    /**
     * 安装apk，退出服务
     *
     * @param id   下载地址，其hashCode为通知栏ID
     * @param file apk文件位置
     */
    private void installApk(String id, String file) {
        Intent intent = new Intent();
        // 执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Service
        // context rather than an Activity. ACTION_VIEW with the package-archive MIME type hands
        // the file to the system installer.
        intent.setAction(Intent.ACTION_VIEW);
        try {
            String command = "chmod 755 " + file;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }

        intent.setDataAndType(Uri.fromFile(new File(file)), "application/vnd.android.package-archive");
        startActivity(intent);

        // Once the installer has been launched, the progress notice is removed, the task entry is
        // dropped and the service stops.
        notificationManager.cancel(id.hashCode());
        tasks.remove(id);
        stopSelf();
    }


    /**
     * @description 下载任务
     */
    class DownloadTask implements Runnable {
        String url;
        String fileName;
        /**
         * Volatile because the main thread writes it through cancel and the worker thread reads
         * it.
         */
        volatile boolean cancelled = false;
        /**
         * Touched only by the worker thread. Its start value of 0 lets the first updateProgress
         * call through.
         */
        private long lastNotifyTime = 0;

        DownloadTask(String downloadUrl, String fileName) {
            this.url = downloadUrl;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            // A task cancelled before the executor picks it up does nothing.
            if (!cancelled) {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                InputStream in = null;
                BufferedOutputStream out = null;

                HttpGet httpGet = new HttpGet(url);
                try {
                    HttpResponse response = httpClient.execute(httpGet);
                    int status = response.getStatusLine().getStatusCode();
                    // Checking after the blocking execute lets a cancel issued while connecting
                    // skip the body entirely.
                    if (cancelled) {
                        return;
                    }
                    if (status == HttpStatus.SC_OK) {
                        HttpEntity entity = response.getEntity();
                        // getContentLength returns -1 when the length is unknown. Then total <
                        // completed holds from the first call, so updateProgress never shows
                        // progress.
                        long total = entity.getContentLength();
                        updateProgress(0, total);
                        in = new BufferedInputStream(entity.getContent());
                        String saveFile = resolveSavePath(fileName);
                        out = new BufferedOutputStream(new FileOutputStream(saveFile));


                        byte[] buffer = new byte[4096];
                        int len;
                        int completed = 0;
                        while ((len = in.read(buffer)) != -1) {
                            // A zero-length read skips both the cancel check and the progress
                            // update.
                            if (len > 0) {
                                completed += len;
                                out.write(buffer, 0, len);
                            } else {
                                continue;
                            }
                            // The cancel check comes after the write, so the current chunk is
                            // already on disk and the partial file is left in place.
                            if (cancelled) {
                                break;
                            }
                            updateProgress(completed, total);
                        }

                        // The streams are closed here so the file is complete before installApk.
                        // The finally block closes them again quietly, which covers the exception
                        // path.
                        out.flush();
                        in.close();
                        out.close();
                        if (cancelled) {
                            return;
                        }
                        // 结束
                        installApk(url, saveFile);
                    } else {
                        showFailure(url, fileName);
                    }
                } catch (Exception e) {
                    // Any exception turns into the retry notification, including a network drop, a
                    // file error or a null fileName reaching resolveSavePath.
                    showFailure(url, fileName);
                } finally {
                    StreamUtils.closeQuietly(in);
                    StreamUtils.closeQuietly(out);
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }

        /**
         * 更新进度
         * 每隔一段时间更新一次
         *
         * @param completed 已完成数量
         * @param total     总数量
         */
        private void updateProgress(long completed, long total) {
            // Shows at most one notice per 2000 ms. Example: after a notice at t, calls at t+1500
            // and t+2000 are skipped and the call at t+2001 is shown.
            long now = System.currentTimeMillis();
            if (now - lastNotifyTime <= 2000 || total < completed) {
                return;
            }
            showProgress(url, fileName, completed, total);
            lastNotifyTime = now;
        }

        public void cancel() {
            this.cancelled = true;
        }

        /**
         * Uses <external storage>/Android/data/<package name> when external storage is available,
         * otherwise the app cache directory, and creates the directory if it is missing. Only the
         * last path segment of fileName is kept: "dl/app.apk" becomes "app.apk", and a name with
         * no separator gives index -1, so the whole name is kept.
         */
        private String resolveSavePath(String fileName) {
            String parentPath;
            if (StorageUtil.isExternalStorageAvailable()) { // sdcard可用
                File sdPath = Environment.getExternalStorageDirectory();
                parentPath = sdPath.getPath() + "/Android/data/" + getPackageName();
            } else {
                parentPath = getApplication().getCacheDir().getAbsolutePath();
            }
            File file = new File(parentPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            int index = fileName.lastIndexOf(File.separator);
            return parentPath + File.separator + fileName.substring(index + 1);
        }
    }

}
