/*
 * Single shared entry point for image work: it sends download, lookup and upload requests through
 * request executors, hands blurring to BlurHelper, and seeds the database with bundled default
 * images. Seeding copies each raw resource into the storage directory, records it in ImgDatabase
 * as downloaded, and sets a preference flag so it runs only once. ImageInitTask and
 * ImageFetchHandler both call insertDefaultImages before reading the database. startInitTask runs
 * the seeding and the blurring on a new thread.
 */
package com.fennelin.ls.common.module.common.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.constant.HttpMethod;
import com.fennelin.ls.common.request.RequestExecutorFactory;
import com.fennelin.ls.common.request.StrongRefRequestExecutor;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.ResponseCallback;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse;
import com.fennelin.ls.common.module.bean.common.image.UploadImgResponse;
import com.fennelin.ls.common.module.common.image.blur.BlurHelper;
import com.fennelin.ls.common.module.common.image.request.ImageUploadRequest;
import com.fennelin.ls.common.module.common.image.request.ImgActionRequest;
import com.fennelin.ls.common.module.common.image.request.ImgRequest;
import com.fennelin.util.io.StorageUtil;
import com.fennelin.util.io.StreamUtils;
import com.fennelin.util.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class ImageManager {
    private static ImageManager instance = null;
    private ImgPreferences settings = new ImgPreferences();
    private RawResourceLoader defaultTable = new RawResourceLoader();
    private BlurHelper blurHelper = new BlurHelper();

    private ImageManager() {
    }

    /**
     * Requests sent through here use a fresh executor from RequestExecutorFactory, while
     * loadImageById and uploadImagesAsync use a StrongRefRequestExecutor instead.
     */
    private void execute(BaseRequest request, HttpMethod method, ResponseCallback callback) {
        RequestExecutorFactory.create().execute(request, method, callback);
    }

    /**
     * Lazily creates the one instance; synchronized so two threads calling first cannot each build
     * one.
     */
    public static synchronized ImageManager getInstance() {
        if (instance == null) {
            instance = new ImageManager();
        }
        return instance;
    }

    public void downloadImage(String url, int jobID, int downloadCount, ResponseCallback callback) {
        execute(new ImgActionRequest(url, jobID, downloadCount), HttpMethod.GET, callback);
    }

    public void loadImageById(int jobId, ResponseCallback callback) {
        ImgRequest request = new ImgRequest(jobId);
        new StrongRefRequestExecutor().execute(request, HttpMethod.GET, callback);// 强引用保管器执行
    }

    public void uploadImages(List<String> imgList, int imgId, Map<String, UploadImgResponse.OneImgUploadResponse> needUpLoadImg, ResponseCallback callback) {
        execute(new ImageUploadRequest(imgList, imgId, needUpLoadImg), HttpMethod.POST, callback);
    }

    /**
     * 通过{@link StrongRefRequestExecutor}执行上传图片请求
     *
     * @param imgList 待上传的图片路径列表
     */
    public void uploadImagesAsync(List<String> imgList, int imgId, Map<String, UploadImgResponse.OneImgUploadResponse> needUpLoadImg, ResponseCallback callback) {
        ImageUploadRequest request = new ImageUploadRequest(imgList, imgId, needUpLoadImg);
        new StrongRefRequestExecutor().execute(request, HttpMethod.POST, callback);// 强引用保管器执行
    }

    /**
     * 生成模糊的点位图
     */
    public void blurImages(List<ImgResponse.OneImg> needBlurImages) {
        blurHelper.blur(needBlurImages);
    }

    /**
     * 返回生成的模糊点位图
     */
    public Bitmap blurImage(ImgResponse.OneImg img) {
        return blurHelper.blur(img);
    }

    public ImgDatabase getDatabase() {
        // Each call builds a new ImgDatabase on the application context; nothing is cached here.
        return new ImgDatabase(AppConfig.getContext());
    }

    public ImgPreferences getSettings() {
        return settings;
    }

    public RawResourceLoader getDefaultTable() {
        return defaultTable;
    }

    /**
     * 保存默认图片
     */
    public synchronized void insertDefaultImages() {
        // The method is synchronized on the singleton, so the init thread and a fetch handler
        // cannot both copy the defaults. The flag is written only after the loop in
        // saveDefaultImages ends, whether or not single entries threw IOException, which that
        // method catches itself.
        boolean isInsertIntoDB = settings.getPrefs().getBoolean("DEFAULT_IMG_INSERT_INTO_DB", false);
        if (!isInsertIntoDB) {
            ImageManager instance = ImageManager.getInstance();
            saveDefaultImages(instance.getDefaultTable().entries);
            // commit writes the flag synchronously, so any later call on any thread sees true and
            // skips the copy.
            settings.getPrefs().edit().putBoolean("DEFAULT_IMG_INSERT_INTO_DB", true).commit();
        }
    }

    public void startInitTask() {
        new Thread(new ImageInitTask(this)).start();
    }

    private static void saveDefaultImages(List<RawResourceLoader.Entry> entries) {
        ImgDatabase db = new ImgDatabase();
        Context context = AppConfig.getContext();
        File dir = StorageUtil.getStorageDir(context);
        for (int i = 0; i < entries.size(); i++) {
            RawResourceLoader.Entry entry = entries.get(i);
            // The entry key names both the raw resource and the output file: key a reads raw
            // resource a and writes a.jpg in the storage directory, so a repeated key writes the
            // same file again.
            String fileNames = entry.key + ".jpg";
            File file = new File(dir, fileNames);
            InputStream in = null;
            FileOutputStream out = null;
            // The outer finally closes both streams for every entry, both after a successful copy
            // and after a caught IOException.
            try {
                try {
                    // fetch from raw resource
                    in = context.getResources().openRawResource(context.getResources().getIdentifier(entry.key, "raw", context.getPackageName()));
                    out = new FileOutputStream(file);
                    StreamUtils.copyStream(in, out);

                    // inject into db
                    ImgResponse.OneImg img = new ImgResponse.OneImg();
                    // The row points at the copied file and is marked as downloaded, so readers
                    // treat it like a finished download; link and content come from the entry's
                    // value and extra.
                    img.getSubField().file = file.getAbsolutePath();
                    img.getSubField().downloadState = ImgDatabase.downloadedState;
                    img.link = entry.value;
                    img.content = entry.extra;
                    db.insertImg(img);
                    Logger.d("imgtag", "insert " + img.getSubField().file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } finally {
                StreamUtils.closeQuietly(out);
                StreamUtils.closeQuietly(in);
            }
        }
    }

}
