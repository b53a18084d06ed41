package com.fennelin.image.crop.library.util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

/**
 * Computes where an image lands inside a view when it is centred and shrunk to fit. It is never
 * enlarged.
 */
public class BitmapRects {

    /**
     * Gets the 最大缩放后的Bitmap位置，与图片原始位置无关
     * 是原始范围的一条边和View来的边一样中心化后的位置
     *
     * @param bitmap the Bitmap being loaded
     * @param view   the View displaying the image
     *
     * @return the actual dimensions of the image
     */
    public static Rect getFitRect(Bitmap bitmap, View view) {

        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();

        return computeFitRect(imageWidth, imageHeight, viewWidth, viewHeight);
    }

    public static Rect getFitRect(int bmWidth, int bmHeight, int viewWidth, int viewHeight) {
        return computeFitRect(bmWidth, bmHeight, viewWidth, viewHeight);
    }

    /**
     * Gets the rectangle of the image, scaled down to fit into the view if needed and centered in it.
     *
     * @param imageWidth  the width of the image
     * @param imageHeight the height of the image
     * @param viewWidth   the width of the view
     * @param viewHeight  the height of the view
     *
     * @return fitRect
     */
    private static Rect computeFitRect(int imageWidth, int imageHeight, int viewWidth, int viewHeight) {

        // Infinity marks an axis that needs no shrinking, so the smaller finite scale wins.
        double scaleX = Double.POSITIVE_INFINITY;
        double scaleY = Double.POSITIVE_INFINITY;

        // 给定的甫一部件尺寸小于图像尺寸，这意味着该图像需要缩小以适应部件
        if (viewWidth < imageWidth) {
            scaleX = viewWidth / ((double) imageWidth); // 相当于求出缩放比例
        }

        if (viewHeight < imageHeight) {
            scaleY = viewHeight / ((double) imageHeight);
        }

        double actualImageWidth;
        double actualImageHeight;

        // 说明图片小于View尺寸, 无需缩放
        if (scaleX == Double.POSITIVE_INFINITY && scaleY == Double.POSITIVE_INFINITY) {

            // The Bitmap fits into the View
            actualImageWidth = imageWidth;
            actualImageHeight = imageHeight;
        } else if (scaleX <= scaleY) {

            // 贴合的一边直接取 View 的尺寸, 另一边按比例计算
            actualImageWidth = viewWidth;
            actualImageHeight = imageHeight * actualImageWidth / imageWidth;
        } else {

            actualImageHeight = viewHeight;
            actualImageWidth = imageWidth * actualImageHeight / imageHeight;
        }

        int deltaX;
        int deltaY;

        // Get the padding:
        // 若某一轴与 View 贴合, 该轴的偏移为 0;
        // 其余的轴居中, 偏移为: (viewMeasure - actualImageMeasure) / 2.
        if (actualImageWidth == viewWidth) {

            // If width dimensions match, then there must be Y padding:
            deltaX = 0;
            // The fitted axis gets no padding. Continuing the example, deltaY = round(300/2) =
            // 150, giving Rect(0,150,1000,650).
            deltaY = (int) Math.round((viewHeight - actualImageHeight) / 2);
        } else if (actualImageHeight == viewHeight) {

            // Otherwise, if height dimensions match, then there must be X padding:
            deltaX = (int) Math.round((viewWidth - actualImageWidth) / 2);
            deltaY = 0;
        } else {

            // Neither axis was scaled, so the image is centred on both. A 400x300 image in a
            // 1000x800 view gives offsets 300 and 250.
            deltaX = (int) Math.round((viewWidth - actualImageWidth) / 2);
            deltaY = (int) Math.round((viewHeight - actualImageHeight) / 2);
        }

        // Offsets are rounded and sizes are rounded up, so the rect can be one pixel larger than
        // exact. A 0x0 view, such as one not yet laid out, yields Rect(0,0,0,0).
        return new Rect(deltaX, deltaY,
                deltaX + ((int) Math.ceil(actualImageWidth)),
                deltaY + ((int) Math.ceil(actualImageHeight)));
    }
}
