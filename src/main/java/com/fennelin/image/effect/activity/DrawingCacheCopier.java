/*
 * Runnable that takes the watermark container's drawing cache, stores a mutable copy of it as the
 * given effect's bitmap (only when the effect has none yet), and then hands that effect to the
 * activity to display.
 */
package com.fennelin.image.effect.activity;

import android.graphics.Bitmap;

import com.fennelin.image.effect.c.Watermark;

/**
 *  更新当前图片视图
 */
class DrawingCacheCopier implements Runnable {

    final Watermark effect;
    final ImageEffectAct activity;

    DrawingCacheCopier(ImageEffectAct activity, Watermark paramWatermark) {
        this.activity = activity;
        this.effect = paramWatermark;
    }

    @Override
    public void run() {
        Bitmap localBitmap = this.activity.watermarkContainer.getDrawingCache();
        // The copy keeps the effect's bitmap apart from the view-owned cache; an effect that
        // already has a bitmap keeps it unchanged.
        if (this.effect.bitmap == null)
            this.effect.bitmap = localBitmap.copy(localBitmap.getConfig(), true);
        this.activity.showEffect(this.effect);
    }
}
