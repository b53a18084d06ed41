/*
 * Creates image files in the app's cache or in a public favorites folder, then fills them by
 * copying another file or by encoding a drawable or bitmap. createCacheFile and createFavoriteFile
 * return a newly created file, or null on IOException. copyFile and the save methods then write
 * into that file, and copyFile needs the target to exist already. Failures are printed and
 * reported as null or false rather than thrown, and saveBitmapAsPng reports nothing. clearCaches
 * empties the img and photo cache folders.
 */
package com.fennelin.ls.library.imagefile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.util.io.StorageUtil;
import com.fennelin.util.io.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFileUtil {

    private static final String TAG = ImageFileUtil.class.getName();

    public static File prepareShareFile(Context context, String filePath) {
        // The name is fixed, so each call reuses <cache>/img/shareImg.jpg and replaces the
        // previous share copy.
        File shareFile = createCacheFile(context, "shareImg", "img");
        if (shareFile != null) {
            copyFile(context, shareFile, new File(filePath));
        }
        return shareFile;
    }

    public static boolean copyFile(Context context, File target, File source) {
        // Both files must already exist. A missing target is not created here, so callers create
        // it first, for example with createCacheFile.
        if (!target.exists() || !source.exists()) {
            return false;
        }
        FileOutputStream fileOutputStream = null;
        FileInputStream fileInputStream = null;
        try {
            // Opening the target truncates it, so any earlier content is replaced.
            fileOutputStream = new FileOutputStream(target);
            fileInputStream = new FileInputStream(source);
            StreamUtils.copyStream(fileInputStream, fileOutputStream);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // a stream stays null when opening it failed
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException ignored) {
            }
        }
        return false;
    }

    /**
     * 把drawable的内容保存在文件中
     *
     * @param context    调用者的contenxt
     * @param drawableId drawable的id
     * @param file       保存在哪个文件
     * @return 保存成功的文件
     */
    public static File saveDrawableToFile(Context context, int drawableId, File file) {
        try {
            Drawable drawable = context.getResources().getDrawable(drawableId);
            // Only bitmap-backed drawables can be saved; shape, vector and other drawable types
            // give null.
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null) {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // The image is encoded as JPEG at quality 100 into memory first, so the file
                    // is opened only once encoding has finished; JPEG keeps no transparency.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    byte[] bytes = byteArrayOutputStream.toByteArray();
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                        fileOutputStream.write(bytes);
                    } finally {
                        fileOutputStream.close();
                    }
                } else {
                    file = null;
                }
            } else {
                file = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    public static void saveBitmapAsPng(Bitmap bitmap, Context context, File saveFile) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Same pattern as saveDrawableToFile but encoded as PNG, which keeps alpha; errors are
            // only printed and nothing is returned.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] bytes = byteArrayOutputStream.toByteArray();
            FileOutputStream fileOutputStream = new FileOutputStream(saveFile);
            try {
                fileOutputStream.write(bytes);
            } finally {
                fileOutputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static File createCacheFile(Context context, String fileName, String dirName) {
        File cacheFile = null;
        try {
            File cacheDir;
            // Uses the external cache when the SD card is available and the internal cache
            // otherwise; clearCaches only empties the external one.
            if (StorageUtil.isSdCardAvailable()) {
                cacheDir = new File(context.getExternalCacheDir(), dirName);
            } else {
                cacheDir = new File(context.getCacheDir(), dirName);
            }
            cacheDir.mkdirs();
            StringBuffer stringBuffer = new StringBuffer(cacheDir.getCanonicalPath());
            // For example, fileName "shareImg" with dirName "img" gives
            // <cacheDir>/img/shareImg.jpg; .jpg is appended whatever the name is.
            stringBuffer.append(File.separatorChar).append(fileName + ".jpg");
            cacheFile = new File(stringBuffer.toString());
            // An existing readable file is deleted and recreated, so the caller gets an empty file
            // rather than stale content.
            if (cacheFile.exists() && cacheFile.canRead()) {
                cacheFile.delete();
            }
            cacheFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            cacheFile = null;
        }
        return cacheFile;
    }

    public static File createPhotoFile(Context context) {
        // The name is the current time in milliseconds, so successive photos get distinct files
        // unless two calls fall in the same millisecond.
        return createCacheFile(context, "" + System.currentTimeMillis(), "photo");
    }

    /**
     * Stored outside the cache directories under fennelin_lock_screen/favoriteImg, so clearCaches
     * leaves it alone. .jpg is appended unless the name ends in .jpg or .png; for example, "123"
     * becomes 123.jpg.
     */
    public static File createFavoriteFile(Context context, String name) {
        File file = null;
        try {
            File dir = new File(Environment.getExternalStorageDirectory(),
                    "fennelin_lock_screen" + File.separator + "favoriteImg");
            dir.mkdirs();
            StringBuffer stringBuffer = new StringBuffer(dir.getCanonicalPath());
            stringBuffer.append(File.separatorChar).append(name);
            if (!name.endsWith(".jpg") && !name.endsWith(".png")) {
                stringBuffer.append(".jpg");
            }
            file = new File(stringBuffer.toString());
            // As in createCacheFile, an existing file with the same name is replaced by an empty
            // one, so saving the same name twice overwrites it.
            if (file.exists() && file.canRead()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    /**
     * 清除缓存
     */
    public static void clearCaches() {
        // Without the SD card nothing is removed, including any files createCacheFile placed in
        // the internal cache.
        if (StorageUtil.isSdCardAvailable()) {
            clearCacheDir("img");
            clearCacheDir("photo");
        }
    }

    private static void clearCacheDir(String dirName) {
        File cacheDir = new File(AppConfig.getContext().getExternalCacheDir(), dirName);
        // Only direct children are deleted, because File.delete fails on a non-empty subdirectory.
        // A null listFiles result, such as for a path that is not a directory, is skipped.
        if (cacheDir.exists() && cacheDir.listFiles() != null) {
            File[] files = cacheDir.listFiles();
            for (File file : files) {
                file.delete();
            }
        }
    }
}
