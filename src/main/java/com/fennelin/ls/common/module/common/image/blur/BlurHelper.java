/*
 * Makes blurred copies of images and caches each one as a JPEG named after the image id. The list
 * form starts an ImgNotifyTask thread; handleImage, meant for that task, builds a file only when
 * none exists. The single-image form returns the cached file when it decodes, and otherwise builds
 * and saves a new one. Building shrinks the source by powers of two, blurs it and writes it at
 * quality 90.
 */
package com.fennelin.ls.common.module.common.image.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse;
import com.fennelin.util.io.StreamUtils;
import com.fennelin.util.log.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * 生成并缓存图片的高斯模糊图, 模糊图存放在{@link AppConfig.CachePaths#blurDir}下, 以图片id命名
 */
public class BlurHelper {
    /**
     * 模糊前图片缩小到的最大宽度(像素)
     */
    private static final int MAX_WIDTH = 240;
    /**
     * 模糊半径
     */
    private static final int RADIUS = 8;

    public BlurHelper() {
    }

    /**
     * 在后台线程中为每张图片生成模糊图, 已生成的跳过
     */
    public void blur(List<ImgResponse.OneImg> imgs) {
        // A null or empty list starts no thread.
        if (imgs == null || imgs.isEmpty()) {
            return;
        }
        new Thread(new ImgNotifyTask(this, imgs)).start();
    }

    /**
     * 返回图片的模糊图: 有缓存文件时读取, 否则当场生成并保存
     */
    public Bitmap blur(ImgResponse.OneImg img) {
        File file = getBitmapFile(img);
        // A file that exists but fails to decode is rebuilt, not returned as null.
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                return bitmap;
            }
        }
        return createBlurFile(img, file);
    }

    /**
     * 图片对应的模糊图文件
     */
    public static File getBitmapFile(ImgResponse.OneImg img) {
        // Images with the same id share one cache file.
        return new File(AppConfig.CachePaths.blurDir, img.getId() + ".jpg");
    }

    /**
     * 由{@link ImgNotifyTask}调用
     */
    void handleImage(ImgResponse.OneImg img) {
        File file = getBitmapFile(img);
        if (!file.exists()) {
            createBlurFile(img, file);
        }
    }

    private Bitmap createBlurFile(ImgResponse.OneImg img, File file) {
        Context context = AppConfig.getContext();
        Bitmap source = decodeSource(context, img);
        if (source == null) {
            Logger.log("blur", "no image to blur " + img);
            return null;
        }
        Bitmap blurred = BitmapBlur.blurBitmap(context, source, RADIUS);
        source.recycle();

        File dir = file.getParentFile();
        // Creates the cache folder on first use so FileOutputStream can open the file.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            blurred.compress(Bitmap.CompressFormat.JPEG, 90, os);
            os.flush();
        } catch (IOException e) {
            // A failed write is only printed, and the blurred bitmap is still returned.
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(os);
        }
        return blurred;
    }

    /**
     * 按MAX_WIDTH缩小解码原图: apk中的图片取资源, 其他取本地文件
     */
    private Bitmap decodeSource(Context context, ImgResponse.OneImg img) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        String path = img.getSubField().file;
        if (img.isApkImg()) {
            BitmapFactory.decodeResource(context.getResources(), img.resId, options);
        } else if (path != null && path.length() > 0 && new File(path).exists()) {
            BitmapFactory.decodeFile(path, options);
        } else {
            return null;
        }
        int sampleSize = 1;
        // Doubles the sample size while the next halving would still be at least MAX_WIDTH wide.
        // For a 1000 px source: 500 and then 250 pass, 125 fails, so the result is 4 and the
        // decoded width is about 250.
        while (options.outWidth / (sampleSize * 2) >= MAX_WIDTH) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        if (img.isApkImg()) {
            return BitmapFactory.decodeResource(context.getResources(), img.resId, options);
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
