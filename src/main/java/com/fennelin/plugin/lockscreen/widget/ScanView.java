/*
 * Draws the overlay for a code-scanning screen: a dim mask over the whole canvas, a frame image in
 * the rectangle supplied by the ScanFrameProvider, a light bar moving down through the frame, and
 * a hint line below it. Nothing is drawn until setScanner has been called and the provider returns
 * a rectangle. Each draw schedules a redraw of the frame area, which moves the light bar 5 px at a
 * time. When cachedBitmap is set, it is drawn in the frame instead of the frame, light bar and
 * hint; recycleCache releases it.
 */
package com.fennelin.plugin.lockscreen.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.ui.zxing.scan.ScanFrameProvider;

/**
 * 扫描框
 */
public class ScanView extends View {
    private int maskColor;
    private Bitmap lightBitmap;
    private Bitmap frameBitmap;
    private Bitmap cachedBitmap;

    private ScanFrameProvider scanner;
    private Paint textPaint;
    private Paint lightPaint;
    private Paint framePaint;
    private String hintText;
    private float textX;
    private float density;

    /**
     * 扫描光条的Y轴坐标
     */
    private int lightY;

    private RectF frameRect;
    private RectF lightRect;


    public ScanView(Context context) {
        super(context);
        init();
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        Resources r = getResources();
        frameBitmap = BitmapFactory.decodeResource(r, R.drawable.plugin_qrcode_scan_frame);
        lightBitmap = BitmapFactory.decodeResource(r, R.drawable.plugin_qrcode_scan_light);
        frameRect = new RectF();
        lightRect = new RectF();
        maskColor = r.getColor(R.color.black_a60);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setDither(true);

        hintText = r.getString(R.string.plugin_scan_text);

        lightY = -1;
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        density = dm.density;

        textPaint.setColor(Color.WHITE);
        textPaint.setAlpha(0x7D);
        textPaint.setTextSize(14 * density);

        // The hint is centered on the full display width, not on this view's width.
        textX = dm.widthPixels / 2 - textPaint.measureText(hintText) / 2;

        // With SRC_OUT, the frame bitmap replaces the mask under it rather than blending over it.
        // Transparent parts of the frame image therefore clear the mask inside the frame
        // rectangle.
        framePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        lightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lightPaint.setDither(true);
    }

    public void setScanner(ScanFrameProvider scanner) {
        this.scanner = scanner;
    }

    /**
     * The field is cleared before the bitmap is recycled, so later draws fall back to the frame
     * path instead of using the recycled bitmap.
     */
    public void recycleCache() {
        Bitmap temp = cachedBitmap;
        cachedBitmap = null;
        if (temp != null) {
            temp.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (scanner == null) {
            return;
        }

        Rect sbr = scanner.getFrameRect();
        if (sbr == null) {
            return;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // The product is zero whenever either side is zero, which skips drawing on an empty
        // canvas.
        if (width * height == 0) {
            return;
        }

        canvas.drawColor(maskColor);

        if (cachedBitmap != null) {
            framePaint.setAlpha(0xA0);
            canvas.drawBitmap(cachedBitmap, null, sbr, framePaint);
        } else {
            frameRect.set(sbr);
            canvas.drawBitmap(frameBitmap, null, frameRect, framePaint);

            // The bar moves down 5 px per draw and wraps back to the top when its bottom would
            // pass the frame. For example, with a frame from 400 to 1000 and a 40 px bar, 960 is
            // the last position drawn before the next step wraps it back to 400.
            if (lightY < 0) {
                lightY = sbr.top;
            } else {
                lightY += 5;
                if (lightY + lightBitmap.getHeight() > sbr.bottom) {
                    lightY = sbr.top;
                }
            }

            lightRect.set(sbr.left, lightY, sbr.right, lightY + lightBitmap.getHeight());
            canvas.drawBitmap(lightBitmap, null, lightRect, lightPaint);

            // The hint baseline sits 36 dp below the frame.
            float textY = sbr.bottom + 36 * density;
            canvas.drawText(hintText, textX, textY, textPaint);
        }

        // Only the frame rectangle is invalidated, 1 ms later, which keeps the animation running
        // for as long as this view keeps drawing.
        postInvalidateDelayed(1, sbr.left, sbr.top, sbr.right, sbr.bottom);
    }
}
