package com.fennelin.image.crop.library.util;

import android.content.Context;
import android.util.Pair;
import android.util.TypedValue;

import com.fennelin.image.crop.library.cropwindow.CropOverlayView;
import com.fennelin.image.crop.library.cropwindow.handle.ResizeHandle;

/**
 * Static hit-testing and drag-offset helpers for the crop window.
 */
public class CropGeometry {

    /**
     * Gets 24dp converted to pixels for the current device screen density
     *
     * @param context 上下文
     *
     * @return the pixel value as a float
     */
    public static float dpToPx(Context context) {
        // Always 24dp, whatever the name suggests. At density 2.0 this gives 48px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources()
                .getDisplayMetrics());
    }

    /**
     * Determines the specific handle that is pressed given the 四边框的所处的位置 and touch point.
     *
     * @param x               the x-value of the touch point
     * @param y               the y-value of the touch point
     * @param left            the x-value of the left bound of the rectangle to get touch information on
     * @param top             the y-value of the top bound of the rectangle to get touch information on
     * @param right           the x-value of the right bound of the rectangle get touch information on
     * @param bottom          the y-value of the bottom bound of the rectangle to get touch information on
     * @param targetRadius    the target radius to detect touches - the maximum distance where a touch
     *                        can be considered
     *
     * @return the handle that is pressed, or null if none is pressed
     */
    public static ResizeHandle getTouchHandle(float x, float y, float left,
                                              float top, float right, float bottom,
                                              float targetRadius) {
        // The test order settles overlaps. Corners come first, then a drag of the whole window if
        // the ratio is free, then the edges, then a drag if the ratio is fixed. With a free ratio,
        // a touch just inside an edge moves the window. With a fixed ratio, the same touch resizes
        // it.
        ResizeHandle touchHandle;
        if (isNear(x, y, left, top, targetRadius)) {

            touchHandle = ResizeHandle.TOP_LEFT;
        } else if (isNear(x, y, right, top, targetRadius)) {

            touchHandle = ResizeHandle.TOP_RIGHT;
        } else if (isNear(x, y, left, bottom, targetRadius)) {

            touchHandle = ResizeHandle.BOTTOM_LEFT;
        } else if (isNear(x, y, right, bottom, targetRadius)) {

            touchHandle = ResizeHandle.BOTTOM_RIGHT;
        } else if (isInside(x, y, left, top, right, bottom) && isFreeAspect()) {

            touchHandle = ResizeHandle.CENTER;
        } else if (isOnHorizontalEdge(x, y, left, right, top, targetRadius)) {

            touchHandle = ResizeHandle.TOP;
        } else if (isOnHorizontalEdge(x, y, left, right, bottom, targetRadius)) {

            touchHandle = ResizeHandle.BOTTOM;
        } else if (isOnVerticalEdge(x, y, left, top, bottom, targetRadius)) {

            touchHandle = ResizeHandle.LEFT;
        } else if (isOnVerticalEdge(x, y, right, top, bottom, targetRadius)) {

            touchHandle = ResizeHandle.RIGHT;
        } else if (isInside(x, y, left, top, right, bottom) && !isFreeAspect()) {

            touchHandle = ResizeHandle.CENTER; // 在比例固定时, 边缘优先, 其次框内触摸选择中间点移动.
        } else {

            touchHandle = null;
        }

        return touchHandle;
    }

    /**
     * Gets the offsets x- and y- of the touch distance to a specific handle. This is
     * 首次触分配到一个特定的句柄时使用，以便以后可以使句柄的相对位置正确的偏移量(例如,如果调整手柄的右下角,
     * 我们不想跳锚点右下角的手指,而是需要考虑的基线触摸距离)
     *
     * @param touchHandle the handle to get the offset for
     * @param touchX      the x-value touch point
     * @param touchY      the y-value of the touch point
     * @param left        the x-value of the left bound of the rectangle to get offset for
     * @param top         the y-value of the top bound of the rectangle to get offset for
     * @param right       the x-value of the right bound of the rectangle get offset for
     * @param bottom      the y-value of the bottom bound of the rectangle to get offset for
     *
     * @return The offset with float 相对距离.
     */
    public static Pair<Float, Float> getHandleOffset(ResizeHandle touchHandle, float touchX, float touchY, float left,
                                                     float top, float right, float bottom) {
        // A null handle gives a null offset, and callers must handle that.
        final Pair<Float, Float> touchOffset;

        if (touchHandle == null) {
            touchOffset = null;
        } else {

            final float offsetX;
            final float offsetY;

            switch (touchHandle) {

                case TOP_LEFT:

                    // The offset is the handle position minus the touch point. Adding it to later
                    // touch points keeps the handle where it was relative to the finger. For
                    // example, left 100 and touch 110 give -10, so a finger at 150 puts left at
                    // 140.
                    offsetX = left - touchX;
                    offsetY = top - touchY;
                    break;

                case TOP_RIGHT:

                    offsetX = right - touchX;
                    offsetY = top - touchY;
                    break;

                case BOTTOM_LEFT:

                    offsetX = left - touchX;
                    offsetY = bottom - touchY;
                    break;

                case BOTTOM_RIGHT:

                    offsetX = right - touchX;
                    offsetY = bottom - touchY;
                    break;

                case LEFT:

                    // Edge handles move along one axis only, so the other offset stays 0.
                    offsetX = left - touchX;
                    offsetY = 0;
                    break;

                case TOP:

                    offsetX = 0;
                    offsetY = top - touchY;
                    break;

                case RIGHT:

                    offsetX = right - touchX;
                    offsetY = 0;
                    break;

                case BOTTOM:

                    offsetX = 0;
                    offsetY = bottom - touchY;
                    break;

                case CENTER:

                    // The offset is measured to the window centre. For example, left 0, right 200
                    // and touch 120 give -20.
                    offsetX = (right + left) / 2 - touchX;
                    offsetY = (bottom + top) / 2 - touchY;
                    break;

                default:
                    offsetX = 0;
                    offsetY = 0;
                    break;
            }

            touchOffset = new Pair<>(offsetX, offsetY);
        }

        return touchOffset;
    }

    private static boolean isNear(float touchX, float touchY, float refX, float refY, float targetRadius) {

        // This tests a square of side 2*targetRadius, not a circle.
        return Math.abs(touchX - refX) <= targetRadius && Math.abs(touchY - refY) <= targetRadius;
    }

    private static boolean isOnHorizontalEdge(float touchX, float touchY, float left, float right,
                                              float lineY, float targetRadius) {

        // The ends are exclusive. A touch past a corner's x range is only caught by the corner
        // test.
        return touchX > left && touchX < right && Math.abs(touchY - lineY) <= targetRadius;
    }

    private static boolean isOnVerticalEdge(float touchX, float touchY, float lineX, float top, float bottom,
                                            float targetRadius) {

        return Math.abs(touchX - lineX) <= targetRadius && touchY > top && touchY < bottom;
    }

    private static boolean isInside(float touchX, float touchY, float left, float top, float right, float bottom) {
        // The bounds are strict, so a point exactly on the border is not inside.
        return touchX > left && touchX < right && touchY > top && touchY < bottom;
    }

    private static boolean isFreeAspect() {

        // Reads static state, so the fixed-ratio flag is shared by every overlay.
        return !CropOverlayView.isFixedAspectRatio();
    }

}
