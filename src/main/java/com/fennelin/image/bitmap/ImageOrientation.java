/*
 * All three methods give the same result, since each ends in UriUtil.getFilePath with the same uri
 * and context, so any of them serves where a local file path is needed.
 */
package com.fennelin.image.bitmap;

import android.content.Context;
import android.net.Uri;

import com.fennelin.util.file.UriUtil;

/**
 * 图片 Uri 对应的本地文件路径(读取 EXIF 方向、保存裁剪结果时用)，交给 UriUtil
 */
public class ImageOrientation {

    public static String getFilePath(Uri uri, Context context) {
        return UriUtil.getFilePath(uri, context);
    }

    public static String resolvePath(Uri uri, Context context) {
        return getFilePath(uri, context);
    }

    public static String getPathFromUri(Uri uri, Context context) {
        return getFilePath(uri, context);
    }
}
