/*
 * Draws the crop box over the image and edits it by touch. The box itself lives in the four Edge
 * constants, not in this view: resetCropWindow writes them from the image rect and aspect
 * settings, drags move them through the pressed ResizeHandle, and onDraw reads them back. A touch
 * down picks a handle and records its offset, moves shift edges with or without the fixed ratio,
 * and up or cancel clears the handle.
 */
package com.fennelin.image.crop.library.cropwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.fennelin.image.crop.library.cropwindow.edge.Edge;
import com.fennelin.image.crop.library.cropwindow.handle.ResizeHandle;
import com.fennelin.image.crop.library.util.CropGeometry;

/**
 * 盖在图片上的裁剪框：画出框外的半透明遮罩、边框、四角和九宫格辅助线，
 * 并把触摸交给 CropGeometry 选出的 ResizeHandle 去移动四条边(Edge)。
 */
public class CropOverlayView extends View {

    /**
     * 辅助线: 不显示 / 拖动时显示 / 一直显示 (对应 guidelines 属性)
     */
    public static final int GUIDELINES_OFF = 0;
    public static final int GUIDELINES_ON_TOUCH = 1;
    public static final int GUIDELINES_ON = 2;

    /**
     * Sizes in dp, converted once to pixels in init for the current display density.
     */
    private static final float SNAP_RADIUS_DP = 3;
    private static final float BORDER_DP = 2;
    private static final float GUIDELINE_DP = 1;
    private static final float CORNER_DP = 4;
    private static final float CORNER_LENGTH_DP = 16;

    /**
     * 比例是否锁定。Edge 的坐标是全局的，这个开关也是全局的，CropGeometry 直接读它。
     */
    private static boolean fixAspectRatio = false;

    private Paint borderPaint;
    private Paint guidelinePaint;
    private Paint cornerPaint;
    private Paint surroundPaint;

    /**
     * 图片在本控件中的显示区域，裁剪框不能超出它
     */
    private Rect bitmapRect;

    private float handleRadius;
    private float snapRadius;
    private float cornerThickness;
    private float cornerLength;

    /**
     * Non-null only between a down that hit a handle and the following up or cancel; it also
     * switches on the ON_TOUCH guidelines.
     */
    private ResizeHandle pressedHandle;
    /**
     * Only meaningful while pressedHandle is non-null.
     */
    private Pair<Float, Float> touchOffset;

    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    /**
     * aspectRatioX / aspectRatioY as a float, which is the only form the reset and resizing code
     * reads.
     */
    private float targetAspectRatio = 1f;

    private int guidelines = GUIDELINES_ON_TOUCH;

    public CropOverlayView(Context context) {
        super(context);
        init(context);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        handleRadius = CropGeometry.dpToPx(context);
        snapRadius = dp(context, SNAP_RADIUS_DP);
        cornerThickness = dp(context, CORNER_DP);
        cornerLength = dp(context, CORNER_LENGTH_DP);

        borderPaint = newPaint(0xAAFFFFFF, dp(context, BORDER_DP));
        guidelinePaint = newPaint(0xAAFFFFFF, dp(context, GUIDELINE_DP));
        cornerPaint = newPaint(Color.WHITE, cornerThickness);
        surroundPaint = new Paint();
        // Filled, unlike the stroke paints from newPaint, so the shade covers whole areas.
        surroundPaint.setColor(0xB0000000);
    }

    private static Paint newPaint(int color, float width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    private static float dp(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static boolean isFixedAspectRatio() {
        return fixAspectRatio;
    }

    /**
     * 设置初始属性(来自 CropImageView 的 xml 属性)
     */
    public void setInitialAttributeValues(int guidelines, boolean fixAspectRatio,
                                          int aspectRatioX, int aspectRatioY) {
        this.guidelines = guidelines;
        // Written to the static field, so it changes the lock for every overlay in the process. No
        // reset is made here; the box is placed when the first image rect arrives.
        CropOverlayView.fixAspectRatio = fixAspectRatio;
        applyAspectRatio(aspectRatioX, aspectRatioY);
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        CropOverlayView.fixAspectRatio = fixAspectRatio;
        // Re-places the box at once and discards the user's adjustments, so the newly set lock
        // holds from the start.
        resetCropWindow();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        applyAspectRatio(aspectRatioX, aspectRatioY);
        resetCropWindow();
    }

    private void applyAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        // Float division: 4 and 3 give 1.333, and a y of 0 gives an infinite ratio instead of an
        // exception.
        targetAspectRatio = ((float) aspectRatioX) / aspectRatioY;
    }

    /**
     * 图片显示区域变化时重新摆放裁剪框；区域不变(普通的重新布局)则保留用户调整过的框
     */
    public void setBitmapRect(Rect bitmapRect) {
        // The stored rect starts null and Rect.equals(null) is false, so the first call always
        // resets. The copy keeps later changes to the caller's Rect from leaking in.
        if (!bitmapRect.equals(this.bitmapRect)) {
            this.bitmapRect = new Rect(bitmapRect);
            resetCropWindow();
        }
    }

    private void resetCropWindow() {
        if (bitmapRect == null) {
            return;
        }
        Rect rect = bitmapRect;
        if (fixAspectRatio) {
            // 按比例在图片区域内取最大的框并居中
            if ((float) rect.width() / rect.height() > targetAspectRatio) {
                float width = rect.height() * targetAspectRatio;
                float left = rect.exactCenterX() - width / 2;
                Edge.LEFT.setDefaultOffset(left);
                Edge.TOP.setDefaultOffset(rect.top);
                Edge.RIGHT.setDefaultOffset(left + width);
                Edge.BOTTOM.setDefaultOffset(rect.bottom);
            } else {
                float height = rect.width() / targetAspectRatio;
                float top = rect.exactCenterY() - height / 2;
                Edge.LEFT.setDefaultOffset(rect.left);
                Edge.TOP.setDefaultOffset(top);
                Edge.RIGHT.setDefaultOffset(rect.right);
                Edge.BOTTOM.setDefaultOffset(top + height);
            }
        } else {
            // 自由比例：四周各留 10%
            float dx = 0.1f * rect.width();
            float dy = 0.1f * rect.height();
            Edge.LEFT.setDefaultOffset(rect.left + dx);
            Edge.TOP.setDefaultOffset(rect.top + dy);
            Edge.RIGHT.setDefaultOffset(rect.right - dx);
            Edge.BOTTOM.setDefaultOffset(rect.bottom - dy);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmapRect == null) {
            return;
        }
        float left = Edge.LEFT.getDefaultOffset();
        float top = Edge.TOP.getDefaultOffset();
        float right = Edge.RIGHT.getDefaultOffset();
        float bottom = Edge.BOTTOM.getDefaultOffset();

        // 框外遮罩
        canvas.drawRect(bitmapRect.left, bitmapRect.top, bitmapRect.right, top, surroundPaint);
        canvas.drawRect(bitmapRect.left, bottom, bitmapRect.right, bitmapRect.bottom, surroundPaint);
        canvas.drawRect(bitmapRect.left, top, left, bottom, surroundPaint);
        canvas.drawRect(right, top, bitmapRect.right, bottom, surroundPaint);

        // 九宫格辅助线
        if (guidelines == GUIDELINES_ON || (guidelines == GUIDELINES_ON_TOUCH && pressedHandle != null)) {
            float thirdWidth = (right - left) / 3;
            float thirdHeight = (bottom - top) / 3;
            canvas.drawLine(left + thirdWidth, top, left + thirdWidth, bottom, guidelinePaint);
            canvas.drawLine(right - thirdWidth, top, right - thirdWidth, bottom, guidelinePaint);
            canvas.drawLine(left, top + thirdHeight, right, top + thirdHeight, guidelinePaint);
            canvas.drawLine(left, bottom - thirdHeight, right, bottom - thirdHeight, guidelinePaint);
        }

        // 边框
        canvas.drawRect(left, top, right, bottom, borderPaint);

        // 四角
        float o = cornerThickness / 2;
        canvas.drawLine(left - o, top - o * 2, left - o, top + cornerLength, cornerPaint);
        canvas.drawLine(left - o * 2, top - o, left + cornerLength, top - o, cornerPaint);
        canvas.drawLine(right + o, top - o * 2, right + o, top + cornerLength, cornerPaint);
        canvas.drawLine(right + o * 2, top - o, right - cornerLength, top - o, cornerPaint);
        canvas.drawLine(left - o, bottom + o * 2, left - o, bottom - cornerLength, cornerPaint);
        canvas.drawLine(left - o * 2, bottom + o, left + cornerLength, bottom + o, cornerPaint);
        canvas.drawLine(right + o, bottom + o * 2, right + o, bottom - cornerLength, cornerPaint);
        canvas.drawLine(right + o * 2, bottom + o, right - cornerLength, bottom + o, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || bitmapRect == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(event.getX(), event.getY());
                // Returning true for the down is what makes the view receive the rest of the
                // gesture, even when no handle was hit.
                return true;
            case MotionEvent.ACTION_MOVE:
                onActionMove(event.getX(), event.getY());
                // Keeps a scrolling parent from taking over the drag; it is released again on up
                // or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                onActionUp();
                return true;
            default:
                return false;
        }
    }

    private void onActionDown(float x, float y) {
        float left = Edge.LEFT.getDefaultOffset();
        float top = Edge.TOP.getDefaultOffset();
        float right = Edge.RIGHT.getDefaultOffset();
        float bottom = Edge.BOTTOM.getDefaultOffset();

        // A null result leaves pressedHandle null, so the following moves do nothing and no touch
        // guidelines appear.
        pressedHandle = CropGeometry.getTouchHandle(x, y, left, top, right, bottom, handleRadius);
        if (pressedHandle != null) {
            // 记下触点到手柄的距离，拖动时手柄与手指保持这段距离
            touchOffset = CropGeometry.getHandleOffset(pressedHandle, x, y, left, top, right, bottom);
            invalidate();
        }
    }

    private void onActionMove(float x, float y) {
        if (pressedHandle == null) {
            return;
        }
        x += touchOffset.first;
        y += touchOffset.second;

        // With the ratio locked, the handle is given targetAspectRatio; otherwise moveEdges gets
        // no ratio. Both receive bitmapRect and snapRadius for the image bounds.
        if (fixAspectRatio) {
            pressedHandle.moveHandle(x, y, targetAspectRatio, bitmapRect, snapRadius);
        } else {
            pressedHandle.moveEdges(x, y, bitmapRect, snapRadius);
        }
        invalidate();
    }

    private void onActionUp() {
        if (pressedHandle != null) {
            // Clearing the handle also hides the ON_TOUCH guidelines on the next draw.
            pressedHandle = null;
            invalidate();
        }
    }
}
