package com.fennelin.ps.lockscreen.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.a.a.b.c_2;
import com.a.a.b.c.b_2;
import com.fennelin.ps.library.bbs.R;

public class ImageOptions {

    public static c_2 imageOptions;

    public static c_2 defaultIconOptions;

    public static c_2 roundedIconOptions;

    public static c_2 roundedCachedIconOptions;

    public static c_2 userIconOptions;

    public static c_2 roundedUserIconOptions;

    public static c_2 noteOptions;

    static {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmapOptions.inPurgeable = true;
        bitmapOptions.inInputShareable = true;

        imageOptions = new c_2.a_2().c(R.drawable.common_load_img_default)
                .d(R.drawable.common_load_img_fail).b(R.drawable.common_load_img_default).a(true)
                .c(true).a(bitmapOptions).a(Bitmap.Config.RGB_565).a();

        defaultIconOptions = new c_2.a_2().c(R.drawable.default_icon)
                .d(R.drawable.download_fail).b(R.drawable.default_icon)
                .a(bitmapOptions).a(Bitmap.Config.RGB_565)
                .a();

        roundedIconOptions = new c_2.a_2().c(R.drawable.default_icon).d(R.drawable.download_fail)
                .a(new b_2(10)).a(true).a(bitmapOptions).a(Bitmap.Config.RGB_565).a();

        roundedCachedIconOptions = new c_2.a_2().c(R.drawable.default_icon).d(R.drawable.download_fail)
                .a(new b_2(10)).a(true).c(true).a(bitmapOptions).a(Bitmap.Config.RGB_565).a();

        userIconOptions = new c_2.a_2().c(R.drawable.default_user_icon)
                .d(R.drawable.default_user_icon).b(R.drawable.default_user_icon).a(true)
                .c(true).a(bitmapOptions).a(Bitmap.Config.RGB_565).a();

        roundedUserIconOptions = new c_2.a_2().c(R.drawable.default_user_icon)
                .d(R.drawable.default_user_icon).b(R.drawable.default_user_icon).a(true)
                .c(true).a(bitmapOptions).a(new b_2(10)).a(Bitmap.Config.RGB_565).a();

        noteOptions = new c_2.a_2().c(R.drawable.load_note_fail)
                .d(R.drawable.load_note_fail).b(R.drawable.loading_note)
                .a(true).c(true)
                .a(bitmapOptions).a(Bitmap.Config.RGB_565).a();

    }
}
