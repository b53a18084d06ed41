/*
 * Runnable that reads the watermark container's drawing cache and, when one exists, stores a
 * mutable copy as the current effect's preview. It then shows the cache bitmap in the scalable
 * image view, records its size and re-runs the activity's scale-limit and matrix steps.
 */
package com.fennelin.image.effect.activity;

import android.graphics.Bitmap;

/**
 * 更新绘制缓存并显示到图层中
 */
class DrawingCacheUpdater implements Runnable {

    final ImageEffectAct activity;

    DrawingCacheUpdater(ImageEffectAct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Bitmap localBitmap = this.activity.watermarkContainer.getDrawingCache();
        if (localBitmap != null) {
            this.activity.currentEffect.previewBitmap = localBitmap.copy(localBitmap.getConfig(), true);
            this.activity.scaleImageView.setImageBitmap(localBitmap);
            // The size is stored before computeScaleLimits and applyMatrix are called, so both run
            // once the activity holds the new width and height.
            this.activity.watermarkWidth = localBitmap.getWidth();
            this.activity.watermarkHeight = localBitmap.getHeight();
            this.activity.computeScaleLimits();
            this.activity.applyMatrix();
        }
    }
}
