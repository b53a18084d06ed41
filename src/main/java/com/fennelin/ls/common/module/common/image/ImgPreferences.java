/*
 * Wraps the SharedPreferences file named ImgPreference, which is fetched through the application
 * context on every call. It holds the download time, the 3G flag, the list version and update
 * time, the current image id and a string of image names to delete. Every write uses commit and
 * ignores its result.
 */
package com.fennelin.ls.common.module.common.image;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.util.net.NetworkUtil;

public class ImgPreferences {

    public SharedPreferences getPrefs() {
        Context context = AppConfig.getContext();
        return context.getSharedPreferences("ImgPreference", Context.MODE_APPEND);
    }

    /**
     * True on Wi-Fi, or on any other connection when the DOWNLOAD_IN_3G flag set by
     * setDownloadIn3G is on; the flag defaults to false.
     */
    public boolean isDownloadAllowed() {
        return NetworkUtil.isWifiConnected(AppConfig.getContext())
                || isDownloadIn3G();
    }

    public void saveLastDownloadTime() {
        getPrefs().edit().putLong("last_download_time", System.currentTimeMillis()).commit();
    }

    public long getLastDownloadTime() {
        return getPrefs().getLong("last_download_time", 0);
    }

    /**
     * Interval used by isRefreshDue: 60 minutes by default, 30 on Wi-Fi, and 2 on Wi-Fi with debug
     * enabled. Debug has no effect off Wi-Fi.
     */
    public long getRefreshInterval() {
        long interval = 60 * 60 * 1000;
        Context context = AppConfig.getContext();
        boolean connectedWifi = NetworkUtil.isWifiConnected(context);
        if (connectedWifi) {
            interval = 30 * 60 * 1000;
            //debug 2m图片
            if (AppConfig.AppConstants.isDebugEnabled()) {
                interval = 2 * 60 * 1000;
            }
        }
        return interval;
    }

    /**
     * Gives the same values as getRefreshInterval; ImageDownloadManager.shouldStartDownload
     * compares it with the last download time.
     */
    public long getListRefreshInterval() {
        long interval = 60 * 60 * 1000;
        Context context = AppConfig.getContext();
        boolean connectedWifi = NetworkUtil.isWifiConnected(context);
        if (connectedWifi) {
            interval = 30 * 60 * 1000;
            //debug 2m图片
            if (AppConfig.AppConstants.isDebugEnabled()) {
                interval = 2 * 60 * 1000;
            }
        }
        return interval;
    }

    /**
     * The update time defaults to 0, so before any list update has been saved the gap exceeds
     * every interval and this returns true.
     */
    public boolean isRefreshDue() {

        long lastDownloadTime = getImgListStateUpdateTime();

        long curTime = System.currentTimeMillis();

        long interval = Math.abs(curTime - lastDownloadTime);

        boolean shouldRefresh = interval > getRefreshInterval();

        return shouldRefresh;
    }

    public void setDownloadIn3G(boolean allowed) {
        getPrefs().edit().putBoolean("DOWNLOAD_IN_3G", allowed).commit();
    }

    public boolean isDownloadIn3G() {
        return getPrefs().getBoolean("DOWNLOAD_IN_3G", false);
    }

    /**
     * A comma is added before each name, so the stored string begins with one: adding a and then b
     * to an empty value gives ",a,b". Duplicates are kept.
     */
    public void addDeleteImgName(String imgName) {
        SharedPreferences sharedPreferences = getPrefs();
        String deleteImgNames = sharedPreferences.getString("DELETE_IMG_NAMES", "");
        deleteImgNames += "," + imgName;
        sharedPreferences.edit().putString("DELETE_IMG_NAMES", deleteImgNames).commit();
    }

    public void setCurImgId(int curImgId) {
        getPrefs().edit().putInt("CUR_IMG_ID", curImgId).commit();
    }

    /**
     * -1 means no id has been stored.
     */
    public int getCurImgId() {
        return getPrefs().getInt("CUR_IMG_ID", -1);
    }

    public int getImgListStateVersion() {
        return getPrefs().getInt("imgListStateVersion", 0);
    }

    public void setImgListStateVersion(int version) {
        getPrefs().edit().putInt("imgListStateVersion", version).commit();
    }

    public long getImgListStateUpdateTime() {
        return getPrefs().getLong("imgListStateUpdateTime", 0);
    }

    public void setImgListStateUpdateTime(long updateTime) {
        getPrefs().edit().putLong("imgListStateUpdateTime", updateTime).commit();
    }
}
