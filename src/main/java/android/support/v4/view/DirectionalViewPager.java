package android.support.v4.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that pages either horizontally (the default) or vertically. Vertically, the pager
 * keeps ViewPager's own paging (adapter, offscreen pages, drag, fling, settle, listeners): touch
 * events reach ViewPager with their axes swapped, and each page is drawn one screen height per
 * page away instead of one screen width. Adapters still see a ViewPager as their container.
 */
public class DirectionalViewPager extends ViewPager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int orientation = HORIZONTAL;
    private final Matrix swapMatrix = new Matrix();

    public DirectionalViewPager(Context context) {
        super(context);
    }

    public DirectionalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrientation(int orientation) {
        if (orientation == this.orientation) {
            return;
        }
        this.orientation = orientation;
        // The side glows of ViewPager would show at the left and right edges.
        setOverScrollMode(orientation == VERTICAL ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        placePages();
    }

    private boolean isVertical() {
        return orientation == VERTICAL && getWidth() > 0 && getHeight() > 0;
    }

    /**
     * A copy of the event with x and y exchanged, scaled so that the full height maps onto the
     * full width and back.
     */
    private MotionEvent swapAxes(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        swapMatrix.setValues(new float[] {
                0, width / height, 0,
                height / width, 0, 0,
                0, 0, 1 });
        MotionEvent swapped = MotionEvent.obtain(ev);
        swapped.transform(swapMatrix);
        return swapped;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isVertical()) {
            return super.onInterceptTouchEvent(ev);
        }
        // The children still get the original event.
        MotionEvent swapped = swapAxes(ev);
        boolean intercept = super.onInterceptTouchEvent(swapped);
        swapped.recycle();
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isVertical()) {
            return super.onTouchEvent(ev);
        }
        MotionEvent swapped = swapAxes(ev);
        boolean handled = super.onTouchEvent(swapped);
        swapped.recycle();
        return handled;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        placePages();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        placePages();
    }

    /**
     * ViewPager lays the pages out side by side and scrolls along x. Vertically, each page is
     * moved back over the visible area and down by as many heights as it lies widths away.
     */
    private void placePages() {
        int pageWidth = getWidth() + getPageMargin();
        boolean vertical = isVertical();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.isDecor) {
                continue;
            }
            if (vertical) {
                float offset = (child.getLeft() - getPaddingLeft() - getScrollX()) / (float) pageWidth;
                child.setTranslationX(-offset * pageWidth);
                child.setTranslationY(offset * getHeight());
            } else {
                child.setTranslationX(0);
                child.setTranslationY(0);
            }
        }
    }
}
