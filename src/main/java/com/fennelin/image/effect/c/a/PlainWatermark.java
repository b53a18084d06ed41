/*
 * Concrete base watermark that only keeps its view. Text, location and bounds updates do nothing,
 * so subclasses override only what their layout shows.
 */
package com.fennelin.image.effect.c.a;

import android.graphics.PointF;
import android.view.View;

import com.fennelin.image.effect.c.Watermark;

public class PlainWatermark extends Watermark {

    @Override
    public void bindView(View view) {
        this.view = view;
    }

    @Override
    public void setText2(String text) {
        // 无水印文字
    }

    @Override
    public void setLocation(String loc) {
        // 无位置信息
    }

    /**
     * bounds is left untouched and stays empty unless it is set elsewhere.
     */
    @Override
    public void updateBounds(float scaleX, float scaleY, PointF offset) {

    }
}
