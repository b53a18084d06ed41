/*
 * Image-loader callback for the large image that manages a separate placeholder ImageView and a
 * ProgressBar, never the view being loaded. On success it hides both. On failure or cancellation
 * it stops the placeholder's own load and shows a failure drawable in it.
 */
package com.fennelin.plugin.lockscreen.ui.viewimg.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

import com.fennelin.ls.library.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoadProgressListener implements ImageLoadingListener {
    private ImageView imageView;
    private ProgressBar progressBar;

    public ImageLoadProgressListener(ImageView imageView, ProgressBar progressBar) {
        this.imageView = imageView;
        this.progressBar = progressBar;
    }

    @Override public void onLoadingStarted(String imageUri, View view) {

    }

    @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Shares the handling of onLoadingCancelled, so both calls leave the same fallback state.
        onLoadingCancelled(imageUri, view);
    }

    @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Stops any thumbnail load still running, because the placeholder is hidden from here on.
        ImageLoader.getInstance().cancelDisplayTask(imageView);
        imageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Cancelling the placeholder's own display task first keeps a late thumbnail result from
     * overwriting the failure drawable set just after.
     */
    @Override public void onLoadingCancelled(String imageUri, View view) {
        ImageLoader.getInstance().cancelDisplayTask(imageView);
        imageView.setImageResource(R.drawable.download_fail);
        imageView.setScaleType(ScaleType.CENTER_INSIDE);
        progressBar.setVisibility(View.GONE);
    }
}
