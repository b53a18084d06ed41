/*
 * Saves or shares an ImgResponse.OneImg, which is either a bundled resource (isApkImg, read
 * through resId) or a file at getSubField().file. Saving writes into ImageFileUtil's favorites
 * folder and reports the outcome through showSaveResult. Sharing first tries to stage the image in
 * the cache as shareImg.jpg, then hands it to a system chooser through shareFile.
 */
package com.fennelin.ls.library.imagefile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse;
import com.fennelin.util.io.StorageUtil;

import java.io.File;

public class ImageShareHelper {

    public static void saveImage(ImgResponse.OneImg image, Activity activity) {
        if (!StorageUtil.isSdCardAvailable()) {
            Toast.makeText(activity, "没有sd卡，暂时不能保存", Toast.LENGTH_SHORT).show();
        } else {
            // The file is named by image id, so id 42 becomes favoriteImg/42.jpg, and saving the
            // same image again replaces the earlier copy.
            File file = ImageFileUtil.createFavoriteFile(activity, "" + image.getId());
            boolean success;
            if (image.isApkImg()) {
                success = ImageFileUtil.saveDrawableToFile(activity, image.resId, file) != null;
            } else {
                success = ImageFileUtil.copyFile(activity, file, new File(image.getSubField().file));
            }
            showSaveResult(activity, file, success);
        }
    }

    public static void saveImageFile(Activity activity, File image) {
        // Keeps the source file's name; a name ending in .jpg or .png is kept as is, and any other
        // name gets .jpg appended.
        File file = ImageFileUtil.createFavoriteFile(activity, image.getName());
        boolean success = ImageFileUtil.copyFile(activity, file, image);
        showSaveResult(activity, file, success);

    }

    private static void showSaveResult(Activity activity, File file, boolean success) {
        if (success) {
            Uri uri = Uri.fromFile(file);
            // The media scan request makes the new file visible to gallery apps straight away.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            String msg = "保存成功，请在相册中查看，保存路径" + file.getAbsolutePath();
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareImage(final ImgResponse.OneImg image, Activity activity) {
        File shareFile;
        if (image.isApkImg()) {
            File tempFile = ImageFileUtil.createCacheFile(activity, "shareImg", "img");
            shareFile = ImageFileUtil.saveDrawableToFile(activity, image.resId, tempFile);
        } else {
            shareFile = ImageFileUtil.prepareShareFile(activity, image.getSubField().file);
            // If the cache copy could not be created, the original file is shared directly
            // instead.
            if (shareFile == null) {
                shareFile = new File(image.getSubField().file);
            }
        }
        if (shareFile == null) {
            Toast.makeText(activity, "图片不能为空", Toast.LENGTH_SHORT).show();
        } else {
            shareFile(activity, shareFile);
        }
    }

    public static void shareFile(Context context, File shareFile) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
        intent.putExtra(Intent.EXTRA_SUBJECT, AppConfig.getString("SHARE_TITLE"));
        intent.putExtra(Intent.EXTRA_TEXT, AppConfig.getString("SHARE_CONTENT"));
        intent.setType("image/jpeg");
        // NEW_TASK lets this start from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, "分享图片"));
    }
}
