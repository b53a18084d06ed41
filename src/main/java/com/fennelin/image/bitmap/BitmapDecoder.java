/*
 * Decodes an image Uri in two passes over the content resolver: a bounds-only pass for the size,
 * then a sampled pass, after which the bitmap is rotated by its EXIF orientation. A single shared
 * instance holds the application context rather than the caller's.
 */
package com.fennelin.image.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从 Uri 解码图片：按屏幕尺寸取样以免占用过多内存，并按 EXIF 方向转正。
 */
public class BitmapDecoder {

    private static BitmapDecoder instance;

    private final Context context;

    private BitmapDecoder(Context context) {
        this.context = context;
    }

    public static synchronized BitmapDecoder getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapDecoder(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 解码失败返回 null
     */
    public Bitmap decode(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeStream(uri, options);
        // A bounds-only decode returns no bitmap, only outWidth and outHeight; these stay
        // non-positive when the stream can't be opened or the data isn't an image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }

        // 取样后短边仍不小于屏幕长边，裁成任意比例都不低于屏幕分辨率
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int target = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Doubling stops before the sampled short side would drop below target. E.g. with target
        // 1920 and short side 4000: 4000/2 = 2000 keeps sampleSize 2, and 4000/4 = 1000 stops the
        // loop, so the decoded short side is 2000 px.
        while (shortSide / (sampleSize * 2) >= target) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;

        Bitmap bitmap = decodeStream(uri, options);
        if (bitmap == null) {
            return null;
        }
        int rotation = BitmapUtils.readExifRotation(ImageOrientation.getFilePath(uri, context));
        return rotation == 0 ? bitmap : BitmapUtils.rotate(bitmap, rotation);
    }

    private Bitmap decodeStream(Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
