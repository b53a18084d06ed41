/*
 * Drags the top or bottom edge, then resizes the window horizontally about its centre so the width
 * fits the target ratio for the new height. Finally it snaps the left or right edge back inside
 * the image when isNewRectangleOutOfBounds allows it.
 */
package com.fennelin.image.crop.library.cropwindow.handle;

import android.graphics.Rect;

import com.fennelin.image.crop.library.cropwindow.edge.Edge;
import com.fennelin.image.crop.library.util.MathUtil;

/**
 * 水平移动
 */

class HorizontalEdgeHandle extends BaseHandle {

    private Edge edge;

    /**
     * @param horizontalEdge 水平移动
     */
    HorizontalEdgeHandle(Edge horizontalEdge) {
        super(horizontalEdge, null);
        edge = horizontalEdge;
    }

    /**
     * @param x                    新的X值
     * @param y                    新的Y值
     * @param targetAspectRatio    纵横比
     * @param imageRect            图片控制的Rect
     * @param snapRadius           调整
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
        float targetWidth = MathUtil.calculateWidth(top, bottom, targetAspectRatio);
        float currentWidth = right - left;
        // Half the width difference goes to each side. With a target width of 400 and a current
        // width of 300, offset is 50, so LEFT moves 50 left and RIGHT moves 50 right; a negative
        // offset narrows the window.
        float offset = (targetWidth - currentWidth) / 2;
        Edge.LEFT.setDefaultOffset(left - offset);
        Edge.RIGHT.setDefaultOffset(right + offset);

        // inside
        if (Edge.LEFT.isOutsideRect(imageRect, snapRadius)
                && !edge.isNewRectangleOutOfBounds(Edge.LEFT, imageRect, targetAspectRatio)) {
            offset = Edge.LEFT.snapToRect(imageRect);
            Edge.RIGHT.offset(-offset);
            edge.updateCoordinate(targetAspectRatio);
        }
        if (Edge.RIGHT.isOutsideRect(imageRect, snapRadius)
                && !edge.isNewRectangleOutOfBounds(Edge.RIGHT, imageRect, targetAspectRatio)) {
            offset = Edge.RIGHT.snapToRect(imageRect);
            Edge.LEFT.offset(-offset);
            edge.updateCoordinate(targetAspectRatio);
        }

    }
}
