/*
 * Converts between a rectangle's edges and its width-to-height ratio, so a crop window can keep a
 * target ratio.
 */
package com.fennelin.image.crop.library.util;

/**
 * 裁剪框的比例换算
 */
public class MathUtil {

    /**
     * 由四条边求出矩形的纵横比 (宽 / 高)。BaseHandle 拿它和目标纵横比比较，
     * 以决定拖动角时哪条边为主边。
     */
    public static float calculateAspectRatio(float left, float top, float right, float bottom) {
        // Example: left 0, right 300, top 0, bottom 200 gives 1.5.
        return (right - left) / (bottom - top);
    }

    /**
     * 按纵横比由上下两边求出宽度
     */
    public static float calculateWidth(float top, float bottom, float targetAspectRatio) {
        return (bottom - top) * targetAspectRatio;
    }

    /**
     * 按纵横比由左右两边求出高度
     */
    public static float calculateHeight(float left, float right, float targetAspectRatio) {
        // Example: width 300 at ratio 1.5 gives height 200.
        return (right - left) / targetAspectRatio;
    }
}
