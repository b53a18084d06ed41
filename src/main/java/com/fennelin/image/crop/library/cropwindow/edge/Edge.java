/*
 * Keeps the crop box as four coordinates, one per enum constant, together with the rules for
 * moving them. These cover free moves with snapping and a minimum size, ratio-driven recomputation
 * of one edge, bound tests, snapping, and a dry run of a snap. Array indexes and opposite() rely
 * on the declaration order LEFT, TOP, RIGHT, BOTTOM, so reordering the constants breaks them.
 */
package com.fennelin.image.crop.library.cropwindow.edge;

import android.graphics.Rect;

import com.fennelin.image.crop.library.util.MathUtil;

/**
 * 裁剪框的四条边。每条边保存自己的坐标(整个进程只有一份，由当前的裁剪框使用)：
 * LEFT/RIGHT 为 x 坐标，TOP/BOTTOM 为 y 坐标，都以裁剪控件的坐标系为准。
 */
public enum Edge {

    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    /**
     * 裁剪框的最小边长(px)
     */
    public static final int MIN_CROP_LENGTH_PX = 40;

    /**
     * Not clamped here; setDefaultOffset and offset store any value.
     */
    private float coordinate;

    /**
     * 当前坐标
     */
    public float getDefaultOffset() {
        return coordinate;
    }

    public void setDefaultOffset(float coordinate) {
        this.coordinate = coordinate;
    }

    /**
     * 平移边线
     */
    public void offset(float distance) {
        coordinate += distance;
    }

    /**
     * 裁剪框的宽度
     */
    public static float getWidth() {
        return RIGHT.coordinate - LEFT.coordinate;
    }

    /**
     * 裁剪框的高度
     */
    public static float getHeight() {
        return BOTTOM.coordinate - TOP.coordinate;
    }

    /**
     * 把边线移到触点(LEFT/RIGHT 取 x，TOP/BOTTOM 取 y)。离图片边界不到 snapRadius
     * 或已越界时吸附到边界；否则保证裁剪框不小于最小边长，按 aspectRatio 推出的另一边也不小于最小边长。
     */
    public void updateEdge(float x, float y, Rect imageRect, float snapRadius, float aspectRatio) {
        switch (this) {
            case LEFT:
                // A negative difference means the finger is past the border, which also snaps.
                // E.g. with image left 0 and snapRadius 6, x = 4 snaps to 0. With x = 100, RIGHT
                // at 500 and ratio 2, the limit is 500 - max(40, 80) = 420, so x is kept.
                if (x - imageRect.left < snapRadius) {
                    coordinate = imageRect.left;
                } else {
                    coordinate = Math.min(x, RIGHT.coordinate - minWidth(aspectRatio));
                }
                break;
            case TOP:
                if (y - imageRect.top < snapRadius) {
                    coordinate = imageRect.top;
                } else {
                    coordinate = Math.min(y, BOTTOM.coordinate - minHeight(aspectRatio));
                }
                break;
            case RIGHT:
                if (imageRect.right - x < snapRadius) {
                    coordinate = imageRect.right;
                } else {
                    coordinate = Math.max(x, LEFT.coordinate + minWidth(aspectRatio));
                }
                break;
            case BOTTOM:
                if (imageRect.bottom - y < snapRadius) {
                    coordinate = imageRect.bottom;
                } else {
                    coordinate = Math.max(y, TOP.coordinate + minHeight(aspectRatio));
                }
                break;
        }
    }

    /**
     * 其余三条边不动，按纵横比重新算出本边的位置
     */
    public void updateCoordinate(float aspectRatio) {
        switch (this) {
            case LEFT:
                // Only this edge moves; its distance from the opposite edge is what MathUtil
                // computes from the two perpendicular edges and the ratio.
                coordinate = RIGHT.coordinate - MathUtil.calculateWidth(TOP.coordinate, BOTTOM.coordinate, aspectRatio);
                break;
            case TOP:
                coordinate = BOTTOM.coordinate - MathUtil.calculateHeight(LEFT.coordinate, RIGHT.coordinate, aspectRatio);
                break;
            case RIGHT:
                coordinate = LEFT.coordinate + MathUtil.calculateWidth(TOP.coordinate, BOTTOM.coordinate, aspectRatio);
                break;
            case BOTTOM:
                coordinate = TOP.coordinate + MathUtil.calculateHeight(LEFT.coordinate, RIGHT.coordinate, aspectRatio);
                break;
        }
    }

    /**
     * 边线已越出图片，或离图片边界不到 snapRadius
     */
    public boolean isOutsideRect(Rect imageRect, float snapRadius) {
        switch (this) {
            case LEFT:
                // Negative values mean the edge lies beyond the image border.
                return coordinate - imageRect.left < snapRadius;
            case TOP:
                return coordinate - imageRect.top < snapRadius;
            case RIGHT:
                return imageRect.right - coordinate < snapRadius;
            default:
                return imageRect.bottom - coordinate < snapRadius;
        }
    }

    /**
     * 吸附到图片的对应边界，返回移动的距离(新坐标 - 旧坐标)
     */
    public float snapToRect(Rect imageRect) {
        float old = coordinate;
        coordinate = borderOf(imageRect);
        // E.g. LEFT at 12 with the image left at 0 returns -12.
        return coordinate - old;
    }

    /**
     * 试算：edge 吸附到图片边界、其对边反向移动同样距离、再按纵横比重算本边之后，
     * 裁剪框是否会越出图片。Edge handle 据此决定要不要做这次吸附。
     */
    public boolean isNewRectangleOutOfBounds(Edge edge, Rect imageRect, float aspectRatio) {
        // Works on a copy indexed by ordinal, so the real edges are untouched.
        float[] c = {LEFT.coordinate, TOP.coordinate, RIGHT.coordinate, BOTTOM.coordinate};

        float delta = edge.borderOf(imageRect) - c[edge.ordinal()];
        c[edge.ordinal()] += delta;
        // E.g. snapping LEFT from 12 to 0 gives a delta of -12, so the copy of RIGHT moves 12
        // outward and the box widens on both sides.
        c[edge.opposite().ordinal()] -= delta;

        switch (this) {
            case LEFT:
                c[0] = c[2] - MathUtil.calculateWidth(c[1], c[3], aspectRatio);
                break;
            case TOP:
                c[1] = c[3] - MathUtil.calculateHeight(c[0], c[2], aspectRatio);
                break;
            case RIGHT:
                c[2] = c[0] + MathUtil.calculateWidth(c[1], c[3], aspectRatio);
                break;
            case BOTTOM:
                c[3] = c[1] + MathUtil.calculateHeight(c[0], c[2], aspectRatio);
                break;
        }

        // True if any side of the trial box lies past the image, even by a fraction of a pixel.
        return c[0] < imageRect.left || c[1] < imageRect.top
                || c[2] > imageRect.right || c[3] > imageRect.bottom;
    }

    private float borderOf(Rect imageRect) {
        switch (this) {
            case LEFT:
                return imageRect.left;
            case TOP:
                return imageRect.top;
            case RIGHT:
                return imageRect.right;
            default:
                return imageRect.bottom;
        }
    }

    private Edge opposite() {
        // Relies on declaration order: LEFT(0) maps to RIGHT(2), TOP(1) to BOTTOM(3), and back.
        return values()[(ordinal() + 2) % 4];
    }

    private static float minWidth(float aspectRatio) {
        // 宽度至少 MIN，且按比例推出的高度 (宽 / 比例) 也至少 MIN
        return Math.max(MIN_CROP_LENGTH_PX, MIN_CROP_LENGTH_PX * aspectRatio);
    }

    private static float minHeight(float aspectRatio) {
        // Mirror of minWidth: with ratio 0.5 the height must be at least max(40, 80) = 80, so that
        // width = height * ratio stays at least 40.
        return Math.max(MIN_CROP_LENGTH_PX, MIN_CROP_LENGTH_PX / aspectRatio);
    }
}
