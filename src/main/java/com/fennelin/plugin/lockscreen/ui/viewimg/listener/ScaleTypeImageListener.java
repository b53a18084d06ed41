package com.fennelin.plugin.lockscreen.ui.viewimg.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.a.a.b.a.b_2;
import com.a.a.b.f.a_2;

/**
 * Keeps the image centred inside while loading, then applies the requested scale type once a
 * bitmap arrives.
 */
public class ScaleTypeImageListener implements a_2 {
    private ScaleType scaleType;

    public ScaleTypeImageListener(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    @Override public void a(String imageUri, View view) {
        ImageView imageView = (ImageView) view;
        // Placeholder scale type, used until the loaded bitmap gets the configured one.
        imageView.setScaleType(ScaleType.CENTER_INSIDE);
    }

    @Override public void a(String imageUri, View view, b_2 failReason) {

    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        ((ImageView)view).setScaleType(scaleType);
    }

    @Override public void b(String imageUri, View view) {

    }
}
