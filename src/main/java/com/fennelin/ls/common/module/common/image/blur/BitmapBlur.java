/*
 * Blurs a bitmap by making a mutable copy of it with the same config and blurring that copy in
 * place.
 */
package com.fennelin.ls.common.module.common.image.blur;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapBlur {

    public static Bitmap blurBitmap(Context context, Bitmap image, int radio) {
        Bitmap dest = image.copy(image.getConfig(), true);
        ImageBlur.blurBitMap(dest, radio);
        return dest;
    }

}
