/*
 * Drags the left or right edge, then resizes the window vertically about its centre so the height
 * fits the target ratio for the new width. Finally it snaps the top or bottom edge back inside the
 * image when isNewRectangleOutOfBounds allows it.
 */
package com.fennelin.image.crop.library.cropwindow.handle;

import android.graphics.Rect;

import com.fennelin.image.crop.library.cropwindow.edge.Edge;
import com.fennelin.image.crop.library.util.MathUtil;

/**
 * 垂直移动
 */

class VerticalEdgeHandle extends BaseHandle {

    private Edge edge;


    /**
     * @param verticalEdge 初始化垂直移动
     */
    VerticalEdgeHandle(Edge verticalEdge) {
        super(null, verticalEdge);
        edge = verticalEdge;
    }


    /**
     * @param x                    新的X值
     * @param y                    新的Y值
     * @param targetAspectRatio 纵横比
     * @param imageRect          图片控制的Rect
     * @param snapRadius         调整
     */
    @Override
    void moveHandle(float x, float y, float targetAspectRatio, Rect imageRect, float snapRadius) {
        // input fix
        edge.updateEdge(x, y, imageRect, snapRadius, targetAspectRatio);

        // ratio fix
        float left = Edge.LEFT.getDefaultOffset();
        float top = Edge.TOP.getDefaultOffset();
        float right = Edge.RIGHT.getDefaultOffset();
        float bottom = Edge.BOTTOM.getDefaultOffset();
        float targetHeight = MathUtil.calculateHeight(left, right, targetAspectRatio);
        float currentHeight = bottom - top;
        // With a target height of 200 and a current height of 260, offset is -30, so TOP moves
        // down 30 and BOTTOM moves up 30, shrinking the window evenly.
        float offset = (targetHeight - currentHeight) / 2;
        Edge.TOP.setDefaultOffset(top - offset);
        Edge.BOTTOM.setDefaultOffset(bottom + offset);

        // inside
        if (Edge.TOP.isOutsideRect(imageRect, snapRadius)
                && !edge.isNewRectangleOutOfBounds(Edge.TOP, imageRect, targetAspectRatio)) {
            offset = Edge.TOP.snapToRect(imageRect);
            Edge.BOTTOM.offset(-offset);
            edge.updateCoordinate(targetAspectRatio);
        }
        if (Edge.BOTTOM.isOutsideRect(imageRect, snapRadius)
                && !edge.isNewRectangleOutOfBounds(Edge.BOTTOM, imageRect, targetAspectRatio)) {
            offset = Edge.BOTTOM.snapToRect(imageRect);
            Edge.TOP.offset(-offset);
            edge.updateCoordinate(targetAspectRatio);
        }

    }
}
