package com.fennelin.plugin.lockscreen.ui.viewimg.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

import com.a.a.b.a.b_2;
import com.a.a.b.d_2;
import com.a.a.b.f.a_2;
import com.fennelin.ls.library.R;

/**
 * Progress listener for the large image. On either outcome it hides the spinner and stops the
 * small preview's load.
 */
public class ImageLoadProgressListener implements a_2 {
    private ImageView imageView;
    private ProgressBar progressBar;

    public ImageLoadProgressListener(ImageView imageView, ProgressBar progressBar) {
        this.imageView = imageView;
        this.progressBar = progressBar;
    }

    @Override public void a(String imageUri, View view) {

    }

    @Override public void a(String imageUri, View view, b_2 failReason) {
        // Shares the handling of b, so both calls leave the same fallback state.
        b(imageUri, view);
    }

    @Override public void a(String imageUri, View view, Bitmap loadedImage) {
        // Stops any still-pending load into the small preview before hiding it.
        d_2.a().a(imageView);
        imageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override public void b(String imageUri, View view) {
        d_2.a().a(imageView);
        // The small preview stays visible and shows the failure drawable in its place.
        imageView.setImageResource(R.drawable.download_fail);
        imageView.setScaleType(ScaleType.CENTER_INSIDE);
        progressBar.setVisibility(View.GONE);
    }
}
