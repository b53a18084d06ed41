/*
 * Static helpers over Bitmap for matrix-based scaling and rotation, EXIF orientation lookup,
 * null-tolerant recycling, and compressed saving to a file or content Uri. scale and rotate
 * recycle the source only when createBitmap returned a different object.
 */
package com.fennelin.image.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 位图的缩放、旋转、回收与保存
 */
public class BitmapUtils {

    /**
     * 按 sx, sy 缩放。recycleSource 为 true 时回收原图(新图与原图不同时)。
     */
    public static Bitmap scale(Bitmap source, float sx, float sy, boolean recycleSource) {
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        // With sx and sy of 1, createBitmap can hand back the source itself, and recycling it then
        // would recycle the result.
        if (recycleSource && result != source) {
            source.recycle();
        }
        return result;
    }

    /**
     * 读取 EXIF 中的拍摄方向，返回需要顺时针旋转的角度(0/90/180/270)。路径为空或读取失败返回 0。
     */
    public static int readExifRotation(String path) {
        if (path == null) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Flipped and transposed orientations also fall through to 0, so mirrored images
                // are not corrected.
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 顺时针旋转 degrees 度，原图被回收
     */
    public static Bitmap rotate(Bitmap source, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        // BitmapDecoder calls this only for non-zero angles; at 0 the source can come back as the
        // result and is then kept.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 把位图写到 uri。format 为 CompressFormat 的名字("JPEG"/"PNG"/"WEBP")，为空时用 JPEG。
     * 成功返回 uri，失败返回 null。
     */
    public static Uri saveBitmap(Bitmap bitmap, Context context, Uri uri, String format) {
        if (bitmap == null || uri == null) {
            return null;
        }
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        if (format != null) {
            try {
                // valueOf is case-sensitive: "PNG" selects PNG, while "png" or an unknown name
                // throws and leaves JPEG in place.
                compressFormat = Bitmap.CompressFormat.valueOf(format);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        OutputStream out = null;
        try {
            if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                out = new FileOutputStream(uri.getPath());
            } else {
                out = context.getContentResolver().openOutputStream(uri);
            }
            // Quality 100 is the highest JPEG or WEBP setting, and PNG ignores it. A false return
            // from compress or a null stream yields null.
            if (out == null || !bitmap.compress(compressFormat, 100, out)) {
                return null;
            }
            out.flush();
            return uri;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
