package com.fennelin.plugin.lockscreen.util;

import android.graphics.Bitmap;

import com.fennelin.ls.library.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageOptions {
    /**
     * All three option sets decode to RGB_565, which uses half the memory of ARGB_8888 but drops
     * alpha.
     */
    public static final DisplayImageOptions iconOptions = new DisplayImageOptions.Builder()
            .c(R.drawable.default_icon)
            .d(R.drawable.download_fail)
            .b(R.drawable.default_icon)
            .a(true)
            .c(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    /**
     * This set names no drawable resources, unlike the other two.
     */
    public static final DisplayImageOptions plainOptions = new DisplayImageOptions.Builder()
            .a(true)
            .c(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * This set uses the lock image default drawable where the icon set uses the icon default.
     */
    public static final DisplayImageOptions lockImageOptions = new DisplayImageOptions.Builder()
            .c(R.drawable.lock_img_default)
            .d(R.drawable.download_fail)
            .b(R.drawable.lock_img_default)
            .a(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

}
