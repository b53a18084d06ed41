/*
 * Base for the crop window's drag handles: each instance holds up to two edges in an EdgePair
 * whose order records which edge leads a drag. selectEdgePair reorders that pair from the touch
 * point and a target aspect ratio. moveEdges then updates whichever edges the pair holds, in the
 * order the last selection left.
 */
package com.fennelin.image.crop.library.cropwindow.handle;

import android.graphics.Rect;

import com.fennelin.image.crop.library.cropwindow.edge.Edge;
import com.fennelin.image.crop.library.cropwindow.edge.EdgePair;
import com.fennelin.image.crop.library.util.MathUtil;

/**
 * 九宫格类，负责以图片为基准划分区域
 */

abstract class BaseHandle {

    /**
     * firstEdge must be the horizontal edge (TOP/BOTTOM) and secondEdge the vertical one
     * (LEFT/RIGHT); calculateAspectRatio compares them in that order. Either may be null.
     */
    private Edge firstEdge;
    private Edge secondEdge;
    /**
     * Built once in the constructor and changed in place by selectEdgePair, so getEdgePair always
     * returns the order from the most recent selection.
     */
    private EdgePair edgePair;

    /**
     * 初始化 构造函数
     */
    BaseHandle(Edge firstEdge, Edge secondEdge) {
        this.firstEdge = firstEdge;
        this.secondEdge = secondEdge;
        edgePair = new EdgePair(firstEdge, secondEdge);
    }

    /**
     * 公共方法，根据类型 来作不同的处理（移动边角线）
     */
    void moveEdges(float x, float y, Rect imageRect, float snapRadius) {

        // The null checks cover handles built with one or no edge; every edge here is updated with
        // a fixed ratio of 1.0f, not a target ratio.
        EdgePair edgePair = getEdgePair();
        Edge primary = edgePair.first;
        Edge secondary = edgePair.second;

        if (primary != null) {
            primary.updateEdge(x, y, imageRect, snapRadius, 1.0f);
        }

        if (secondary != null) {
            secondary.updateEdge(x, y, imageRect, snapRadius, 1.0f);
        }
    }

    /**
     * 返回边角线或一对边角线
     */
    EdgePair getEdgePair() {
        return edgePair;
    }

    /**
     * 根据锚点的位置，判断 是否调整选择主要的边；
     * 如果 锚定 偏离了 这个 锚，选择主要的边 作次要的边；
     * 之后，选取的第一个是主要边，第二个是次要边；
     */
    EdgePair selectEdgePair(float x, float y, float targetAspectRatio) {
        /*
         * 如果距主要的边 太远。切换，让可调整边更接近中心点
         */
        float aspectRatio = calculateAspectRatio(x, y);
        // If the ratio at the touch point is above the target, the vertical edge becomes primary;
        // on a tie or below, the horizontal edge leads.
        if (aspectRatio > targetAspectRatio) {
            edgePair.first = secondEdge;
            edgePair.second = firstEdge;
        } else {
            edgePair.first = firstEdge;
            edgePair.second = secondEdge;
        }
        return edgePair;
    }

    abstract void moveHandle(float x, float y, float targetAspectRatio, Rect imageRect,
                             float snapRadius);

    /**
     * The touch point replaces the handle's own edges, and the rest keep their getDefaultOffset
     * values. For a TOP/LEFT handle at (100, 50), left is 100 and top is 50, while right and
     * bottom come from Edge.RIGHT and Edge.BOTTOM.
     */
    private float calculateAspectRatio(float x, float y) {

        // 判断 边角线 的位置
        float left = (secondEdge == Edge.LEFT) ? x : Edge.LEFT.getDefaultOffset();
        float top = (firstEdge == Edge.TOP) ? y : Edge.TOP.getDefaultOffset();
        float right = (secondEdge == Edge.RIGHT) ? x : Edge.RIGHT.getDefaultOffset();
        float bottom = (firstEdge == Edge.BOTTOM) ? y : Edge.BOTTOM.getDefaultOffset();

        return MathUtil.calculateAspectRatio(left, top, right, bottom);
    }
}
