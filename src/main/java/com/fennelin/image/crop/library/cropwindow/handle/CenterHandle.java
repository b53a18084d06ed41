/*
 * Moves the whole crop window so that its centre follows the touch point. It then pulls the window
 * back toward the image when an edge lands outside, and shifts the opposite edge along with it.
 */
package com.fennelin.image.crop.library.cropwindow.handle;

import android.graphics.Rect;

import com.fennelin.image.crop.library.cropwindow.edge.Edge;

/**
 * 九宫格 中心位置 作特殊处理
 */

class CenterHandle extends BaseHandle {

    CenterHandle() {
        super(null, null);
    }

    /**
     * 移动 边角线
     */
    @Override
    void moveEdges(float x, float y, Rect imageRect, float snapRadius) {

        // The centre comes from the four edges' current offsets, so the offset below is relative
        // to where the window is now, not to where the drag began.
        float currentCenterX = (Edge.LEFT.getDefaultOffset() + Edge.RIGHT.getDefaultOffset()) / 2;
        float currentCenterY = (Edge.TOP.getDefaultOffset() + Edge.BOTTOM.getDefaultOffset()) / 2;

        // 计算中心点的偏移量
        float offsetX = x - currentCenterX;
        float offsetY = y - currentCenterY;

        // 四条边同时平移
        Edge.LEFT.offset(offsetX);
        Edge.TOP.offset(offsetY);
        Edge.RIGHT.offset(offsetX);
        Edge.BOTTOM.offset(offsetY);

        // The horizontal and vertical corrections are independent, but on each axis only one side
        // is corrected. RIGHT then moves by the value that LEFT's snapToRect returns, and the
        // other pairs work the same way.
        if (Edge.LEFT.isOutsideRect(imageRect, snapRadius)) {
            float offset = Edge.LEFT.snapToRect(imageRect);
            Edge.RIGHT.offset(offset);
        } else if (Edge.RIGHT.isOutsideRect(imageRect, snapRadius)) {
            float offset = Edge.RIGHT.snapToRect(imageRect);
            Edge.LEFT.offset(offset);
        }

        if (Edge.TOP.isOutsideRect(imageRect, snapRadius)) {
            float offset = Edge.TOP.snapToRect(imageRect);
            Edge.BOTTOM.offset(offset);
        } else if (Edge.BOTTOM.isOutsideRect(imageRect, snapRadius)) {
            float offset = Edge.BOTTOM.snapToRect(imageRect);
            Edge.TOP.offset(offset);
        }
    }

    /**
     * 移动图片（特指 九宫格中间的部分）
     */
    @Override
    void moveHandle(float x, float y, float targetAspectRatio, Rect imageRect, float snapRadius) {
        moveEdges(x, y, imageRect, snapRadius);
    }
}
