/*
 * Loader callback that shows an ImageView CENTER_INSIDE while its image loads, then switches it to
 * the scale type given at construction once loading completes; failure and cancel leave the
 * loading scale type in place.
 */
package com.fennelin.plugin.lockscreen.ui.viewimg.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ScaleTypeImageListener implements ImageLoadingListener {
    private ScaleType scaleType;

    public ScaleTypeImageListener(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * The cast requires the loader's target view to be an ImageView.
     */
    @Override public void onLoadingStarted(String imageUri, View view) {
        ImageView imageView = (ImageView) view;
        imageView.setScaleType(ScaleType.CENTER_INSIDE);
    }

    @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    /**
     * For example, the pager adapter passes CENTER_CROP, so a loaded thumbnail fills its view and
     * is cropped.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        ((ImageView)view).setScaleType(scaleType);
    }

    @Override public void onLoadingCancelled(String imageUri, View view) {

    }
}
