/*
 * Shared Universal Image Loader display settings for three kinds of image. All three decode to
 * RGB_565, which drops alpha and uses two bytes per pixel, and all three cache in memory.
 */
package com.fennelin.plugin.lockscreen.util;

import android.graphics.Bitmap;

import com.fennelin.ls.library.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageOptions {
    /**
     * App icons show a default icon while loading or for an empty URI and a failure drawable on
     * error, and are cached in memory and on disk.
     */
    public static final DisplayImageOptions iconOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_icon)
            .showImageOnFail(R.drawable.download_fail)
            .showImageForEmptyUri(R.drawable.default_icon)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    public static final DisplayImageOptions plainOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Lock screen images use their own placeholder and are cached in memory only, since no disk
     * caching is set here.
     */
    public static final DisplayImageOptions lockImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.lock_img_default)
            .showImageOnFail(R.drawable.download_fail)
            .showImageForEmptyUri(R.drawable.lock_img_default)
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

}
