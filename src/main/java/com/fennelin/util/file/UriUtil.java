/*
 * Resolves a Uri to a local file path in up to three steps. It first checks the scheme. A
 * media-documents Uri is then rewritten into a MediaStore table plus an _ID selection. Finally,
 * queryDataColumn reads the _data column from the first row, and an empty result or any exception
 * gives null.
 */
package com.fennelin.util.file;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Uri 转本地文件路径。file:// 直接取路径；content:// 查媒体库的 _data 列
 * (图库的 document Uri 先换成对应的媒体库 Uri)。找不到时返回 null。
 */
public class UriUtil {

    private static final String MEDIA_DOCUMENTS = "com.android.providers.media.documents";

    public static String getFilePath(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated as a plain path, so Uri.parse("/sdcard/a.jpg") gives
        // "/sdcard/a.jpg".
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }

        String selection = null;
        String[] selectionArgs = null;
        if (DocumentsContract.isDocumentUri(context, uri) && MEDIA_DOCUMENTS.equals(uri.getAuthority())) {
            // 形如 "image:123"
            String[] parts = DocumentsContract.getDocumentId(uri).split(":");
            if (parts.length < 2) {
                return null;
            }
            // Any type other than video or audio, "image" included, is looked up in the images
            // table.
            if ("video".equals(parts[0])) {
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(parts[0])) {
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            // For "image:123" the query runs on the images table with _id=? and the argument
            // "123".
            selection = MediaStore.MediaColumns._ID + "=?";
            selectionArgs = new String[]{parts[1]};
        }
        // Other content Uris are queried as given, with no selection, and the first row's _data is
        // used.
        return queryDataColumn(context, uri, selection, selectionArgs);
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
