package com.fennelin.image.crop.library.cropwindow.handle;

import android.graphics.Rect;

import com.fennelin.image.crop.library.cropwindow.edge.Edge;
import com.fennelin.image.crop.library.cropwindow.edge.EdgePair;

/**
 * 角的移动(收缩与拉伸)
 */

class CornerHandle extends BaseHandle {


    /**
     * Horizontal edge first, vertical second, as BaseHandle.calculateAspectRatio expects.
     */
    CornerHandle(Edge horizontalEdge, Edge verticalEdge) {
        super(horizontalEdge, verticalEdge);
    }

    /**
     * 移动角，先调整主边，再调整从边
     */
    @Override
    void moveHandle(float x, float y, float targetAspectRatio, Rect imageRect, float snapRadius) {

        // 开始一个拉伸事件，获取一对边 ---> 主边 与 从边
        EdgePair edgePair = selectEdgePair(x, y, targetAspectRatio);
        // The primary follows the touch and the secondary is derived from the ratio. If the
        // secondary leaves the image, it is snapped and the primary is recomputed, so the ratio
        // holds after the snap.
        Edge primaryEdge = edgePair.first;
        Edge secondaryEdge = edgePair.second;

        // 调整 主边  适应
        primaryEdge.updateEdge(x, y, imageRect, snapRadius, targetAspectRatio);

        // 按纵横比调整 从边
        secondaryEdge.updateCoordinate(targetAspectRatio);

        // 最后，拖动后 再处理 从边是否越界
        if (secondaryEdge.isOutsideRect(imageRect, snapRadius)) {
            // 从边 在 图片 外部
            // 二、拉动从边调整它的位置
            secondaryEdge.snapToRect(imageRect);
            // 三、按纵横比调整 主边
            primaryEdge.updateCoordinate(targetAspectRatio);
        }
    }
}
