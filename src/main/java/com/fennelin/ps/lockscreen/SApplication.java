/*
 * Application entry point that sets up logging in every process and runs the heavy setup only in
 * the main process. That setup covers emoji download, package metadata and device id, the app-wide
 * config map, analytics, image loader, share SDK and map SDK. It also starts the default-image
 * task while that task's preference flag is unset. loadPackageInfo runs before the config map is
 * built, because the map copies the version, channel and udid it loads.
 */
package com.fennelin.ps.lockscreen;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.sharesdk.R;
import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.baidu.mapapi.SDKInitializer;
import com.fennelin.agent.FennelinAgent;
import com.fennelin.net.upload.AppInfoUtil;
import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.AppInitializer;
import com.fennelin.ls.common.module.common.image.ImageManager;
import com.fennelin.ls.library.imageedit.ImageEditParams;
import com.fennelin.ps.lockscreen.act.GuideActivity;
import com.fennelin.ps.lockscreen.act.LockScreenAct;
import com.fennelin.util.io.StreamUtils;
import com.fennelin.util.log.LogContext;
import com.fennelin.util.log.Logger;
import com.fennelin.util.screen.ScreenSize;
import com.rockerhieu.emojicon.download.EmojiDownloader;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

public class SApplication extends Application {
    private static String TAG = "SApplicationtag";
    public String udid = "";
    public String umengAppKey;
    public String umengChannel;
    public String versionName;
    public int versionCode;

    /**
     * Assigned at the end of onCreate in every process, after any main-process setup has finished.
     */
    static SApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        LogContext.init(this);
        Logger.log("init");
        // only initialise in the main process
        if (getCurrentProcessName().equals(getApplicationInfo().packageName)) {
            EmojiDownloader.downloadIfMissing(this);
            loadPackageInfo();
            initUmeng();
            initImageLoader();
            initShareSdk();
            SDKInitializer.initialize(getApplicationContext());
            // 开始添加默认图
            if (!ImageManager.getInstance().getSettings().getPrefs().getBoolean("DEFAULT_IMG_INSERT_INTO_DB", false)) {
                ImageManager.getInstance().startInitTask();
            }
        }
        instance = this;
    }

    /**
     * Finds this process's name by matching its pid in the running-process list, returning null if
     * no entry matches.
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    private void initShareSdk() {
        ShareSDK.initSDK(this);
    }


    public void initUmeng() {
        FennelinAgent.setDebugMode(false);
        FennelinAgent.reportLocation(this.getApplicationContext());
        FennelinAgent.submitCityInfo(this.getApplicationContext());
        MobclickAgent.updateOnlineConfig(this);
    }

    /**
     * Any failure reading metadata or version is only logged; the fields keep their null or zero
     * values, and the udid and config map are still built afterwards.
     */
    private void loadPackageInfo() {
        PackageManager pm = getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            if (appInfo != null && appInfo.metaData != null) {
                umengAppKey = appInfo.metaData.getString("UMENG_APPKEY");
                umengChannel = appInfo.metaData.getString("UMENG_CHANNEL");
            }
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
                versionCode = packageInfo.versionCode;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "retrieve package|metadata error");
        }
        this.udid = loadUdid();
        initConfigMap();
    }

    private void initConfigMap() {
        Properties sett = new Properties();
        // Hosts for images and uploads come from setting.properties on the classpath. If loading
        // throws IOException, those two config entries become null.
        InputStream settIn = SApplication.class.getResourceAsStream("/assets/setting.properties");
        try {
            sett.load(settIn);
        } catch (IOException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } finally {
            StreamUtils.closeQuietly(settIn);
        }

        HashMap<String, Object> configMap = new HashMap<String, Object>();
        // Debug is forced off in both the config map and Logger. Because initImageLoader runs
        // after this in onCreate, its debug-log check sees false.
        configMap.put("DEBUG", String.valueOf(false));
        Logger.setDebugEnabled(false);
        String tagId = getString(R.string.tag_id);
        configMap.put("TAGID", tagId);
        configMap.put("HOST", sett.getProperty("imgHost"));
        configMap.put("UPLOAD_IMG_HOST", sett.getProperty("uploadImgHost"));
        configMap.put("UDID", udid);
        configMap.put("UMENG_APPKEY", umengAppKey);
        configMap.put("UMENG_CHANNEL", umengChannel);
        configMap.put("VERSION_NAME", versionName);
        configMap.put("VERSION_CODE", String.valueOf(versionCode));
        configMap.put("SCREEN_HEIGHT", String.valueOf(ScreenSize.getHeight(this)));
        configMap.put("SCREEN_WIDTH", String.valueOf(ScreenSize.getWidth(this)));
        configMap.put("ICON", String.valueOf(R.drawable.icon));
        configMap.put("APPNAME", getString(R.string.app_name));
        configMap.put("QRCODE_ICON", String.valueOf(R.drawable.qrcode));
        // Values are mixed types: mostly strings, an int array of drawable ids and a Boolean, so
        // readers must cast to the type stored under each key.
        configMap.put("HOME_KEY_TIP", new int[]{R.drawable.home_dialog_tip1, R.drawable.home_dialog_tip2});
        configMap.put("DEF_IMG_PROPERTIES", "default_img");

        configMap.put("SHARE_TITLE", getString(R.string.share_title));
        configMap.put("SHARE_CONTENT", buildShareContent(tagId));

        // The launcher and receiver classes are registered before AppInitializer.init consumes the
        // map.
        AppConfig.setLauncherClass(GuideActivity.class);
        AppConfig.setReceiverClass(LockScreenAct.class);
        configMap.put("LOCK_SCREEN_SUMMARY_MENU_TYPE", "13");
        configMap.put("AUTO_DELETE_OLD_IMG", false);

        configMap.put("LOCK_SCREEN_CONTENT_BAR_FLAG", "4");



        AppInitializer.init(this, configMap);

        // Fills the ImageEditParams singleton from resource ids, the app name, the udid and the
        // version code once the app config is initialised.
        ImageEditParams imageEditParams = ImageEditParams.getInstance();
        imageEditParams.setWidth(R.drawable.icon);
        imageEditParams.setSourcePath(getString(R.string.app_name));
        imageEditParams.setOutputPath(getString(R.string.official_weibo_id));
        imageEditParams.setTempPath(udid);
        imageEditParams.setHeight(versionCode);

    }

    /**
     * Builds the download text from share_content, tagId, a slash, the English app name, "_v" plus
     * the version and ".apk?t=" plus the last five digits of the current millisecond time. A time
     * ending 12345 with version 2.1 gives "..._v2.1.apk?t=12345".
     */
    private String buildShareContent(String tagId) {
        String t = String.valueOf(System.currentTimeMillis());
        if (t.length() > 5) {
            t = t.substring(t.length() - 5);
        }

        final StringBuffer content = new StringBuffer(getString(R.string.share_content));
        content.append(String.valueOf(tagId)).append("/");
        content.append(getString(R.string.app_name_english));
        content.append("_v").append(versionName);
        content.append(".apk?t=").append(String.valueOf(t));
        return content.toString();
    }

    void initImageLoader() {
        // Disk cache files are named by an MD5 hash of the image URI, and the weak-reference
        // memory cache lets cached bitmaps be reclaimed under memory pressure.
        Md5FileNameGenerator memoryCache = new Md5FileNameGenerator();
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(3).threadPriority(3).diskCacheFileNameGenerator(memoryCache)
                .memoryCache(new WeakMemoryCache());
        if (Logger.debugEnabled) {
            config.writeDebugLogs();
        }
        ImageLoader.getInstance().init(config.build());
    }

    private String loadUdid() {
        // AppInfoUtil must be initialised with the context before getUdid is asked for the id
        // under the "com.fennelin" key.
        AppInfoUtil.init(this);
        String udid = AppInfoUtil.getUdid("com.fennelin");
        Log.d(TAG, "uid" + udid);
        return udid;
    }


}
