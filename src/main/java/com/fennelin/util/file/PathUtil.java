/*
 * Passes the Uri and Context straight to UriUtil.getFilePath and returns its path or null.
 */
package com.fennelin.util.file;

import android.content.Context;
import android.net.Uri;

/**
 * Uri 转本地文件路径，交给 UriUtil
 */
public class PathUtil {

    public static String getPath(Uri uri, Context context) {
        return UriUtil.getFilePath(uri, context);
    }
}
