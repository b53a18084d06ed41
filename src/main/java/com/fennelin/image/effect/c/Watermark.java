/*
 * Shared state for a watermark overlay: template id, bound view, preview and real bitmaps, default
 * and current text, on-screen bounds and visibility. The constructor formats the current date as
 * year.month.day in the default locale into dateText, which subclasses can show.
 */
package com.fennelin.image.effect.c;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class Watermark {
    // 水印模板的ID
    public int styleId;

    public View view;

    // 缩略预览图
    public Bitmap previewBitmap;

    // 水印的实际图片
    public Bitmap bitmap;

    // 水印默认展示的文字
    public String defaultText;

    // 水印当前展示的文字
    public String currentText;

    /**
     * TextWatermark sets this to true in its constructor.
     */
    public boolean autoSize;

    /**
     * updateBounds implementations write into this rectangle.
     */
    public RectF bounds = new RectF();

    // 当前是否显示
    public boolean visible = true;

    protected String dateText;

    public Watermark() {
        dateText = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date());
    }

    public abstract void bindView(View view);

    public abstract void setText2(String text);

    public abstract void setLocation(String loc);

    public abstract void updateBounds(float scaleX, float scaleY, PointF offset);
}
