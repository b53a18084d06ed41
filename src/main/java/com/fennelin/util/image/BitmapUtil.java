/*
 * Reads an image through the ContentResolver, decodes it whole into memory and re-encodes it in
 * the requested format at quality 90. The finally block closes the stream and recycles the bitmap
 * on every path, including the early returns.
 */
package com.fennelin.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.fennelin.util.io.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BitmapUtil {
    private static final int QUALITY = 90;

    /**
     * Decodes the image at uri and compresses it in the given format. Never null: an image that
     * cannot be read gives an empty array.
     */
    public static byte[] compressToBytes(Context context, Uri uri, Bitmap.CompressFormat format) {
        InputStream in = null;
        Bitmap bitmap = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return new byte[0];
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Android ignores the quality setting for PNG, which is lossless; the setting only
            // matters for lossy formats such as JPEG.
            if (!bitmap.compress(format, QUALITY, out)) {
                return new byte[0];
            }
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        } finally {
            if (in != null) {
                StreamUtils.closeQuietly(in);
            }
            if (bitmap != null) {
                // Recycling happens after toByteArray has copied the encoded bytes, so the
                // returned array does not depend on the bitmap.
                bitmap.recycle();
            }
        }
    }
}
