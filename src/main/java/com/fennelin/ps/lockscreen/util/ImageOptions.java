/*
 * Prebuilt Universal Image Loader display options, created once in the static initializer and
 * shared through public static fields. Every set decodes with the same BitmapFactory options into
 * RGB_565; they differ in placeholder drawables, caching and corner rounding.
 */
package com.fennelin.ps.lockscreen.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fennelin.ps.library.bbs.R;

public class ImageOptions {

    public static DisplayImageOptions imageOptions;

    public static DisplayImageOptions defaultIconOptions;

    public static DisplayImageOptions roundedIconOptions;

    public static DisplayImageOptions roundedCachedIconOptions;

    public static DisplayImageOptions userIconOptions;

    public static DisplayImageOptions roundedUserIconOptions;

    public static DisplayImageOptions noteOptions;

    static {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888, halving memory but dropping
        // transparency.
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        // Lets the system reclaim decoded pixels and share the input data; newer Android versions
        // ignore both flags.
        bitmapOptions.inPurgeable = true;
        bitmapOptions.inInputShareable = true;

        // General images: memory and disk caching, with one placeholder for both loading and an
        // empty URI.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.common_load_img_default)
                .showImageOnFail(R.drawable.common_load_img_fail).showImageForEmptyUri(R.drawable.common_load_img_default).cacheInMemory(true)
                .cacheOnDisk(true).decodingOptions(bitmapOptions).bitmapConfig(Bitmap.Config.RGB_565).build();

        // No cacheInMemory or cacheOnDisk call here, so the library's defaults apply, which leave
        // both caches off.
        defaultIconOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_icon)
                .showImageOnFail(R.drawable.download_fail).showImageForEmptyUri(R.drawable.default_icon)
                .decodingOptions(bitmapOptions).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // 10-pixel corner radius; cached in memory only, and no empty-URI drawable is set.
        roundedIconOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_icon).showImageOnFail(R.drawable.download_fail)
                .displayer(new RoundedBitmapDisplayer(10)).cacheInMemory(true).decodingOptions(bitmapOptions).bitmapConfig(Bitmap.Config.RGB_565).build();

        // Same as roundedIconOptions with disk caching added.
        roundedCachedIconOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_icon).showImageOnFail(R.drawable.download_fail)
                .displayer(new RoundedBitmapDisplayer(10)).cacheInMemory(true).cacheOnDisk(true).decodingOptions(bitmapOptions).bitmapConfig(Bitmap.Config.RGB_565).build();

        // One drawable serves as the loading, failure and empty-URI image.
        userIconOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_user_icon)
                .showImageOnFail(R.drawable.default_user_icon).showImageForEmptyUri(R.drawable.default_user_icon).cacheInMemory(true)
                .cacheOnDisk(true).decodingOptions(bitmapOptions).bitmapConfig(Bitmap.Config.RGB_565).build();

        // userIconOptions with the same 10-pixel rounding.
        roundedUserIconOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_user_icon)
                .showImageOnFail(R.drawable.default_user_icon).showImageForEmptyUri(R.drawable.default_user_icon).cacheInMemory(true)
                .cacheOnDisk(true).decodingOptions(bitmapOptions).displayer(new RoundedBitmapDisplayer(10)).bitmapConfig(Bitmap.Config.RGB_565).build();

        // Loading and failure share one drawable, while an empty URI shows a different one.
        noteOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.load_note_fail)
                .showImageOnFail(R.drawable.load_note_fail).showImageForEmptyUri(R.drawable.loading_note)
                .cacheInMemory(true).cacheOnDisk(true)
                .decodingOptions(bitmapOptions).bitmapConfig(Bitmap.Config.RGB_565).build();

    }
}
