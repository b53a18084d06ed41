/*
 * Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library), which the registry
 * serves only as an apklib, a form this build cannot use. It keeps the short member names the app's
 * code calls and does the work itself: a vertical layout holding the refreshable view between a
 * header and a footer loading layout; pulling the view past its start or end reveals the layout,
 * and letting go past its height starts a refresh that calls the OnRefreshListener2 (f) until q()
 * (onRefreshComplete) resets it.
 */
package com.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.a.d;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** How much a finger move is damped when it moves the layout. */
    static final float FRICTION = 2.0f;

    static final int SMOOTH_SCROLL_DURATION_MS = 200;

    /** Loading layout animation style (attribute ptrAnimationStyle: 0 rotate, 1 flip). */
    public enum a_2 {
        ROTATE, FLIP;

        static a_2 fromInt(int value) {
            return value == 1 ? FLIP : ROTATE;
        }
    }

    /** Mode (attribute ptrMode: 0 disabled, 1 pull from start, 2 pull from end, 3 both, 4 manual only). */
    public enum b_2 {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        static b_2 fromInt(int value) {
            switch (value) {
                case 0:
                    return DISABLED;
                case 2:
                    return PULL_FROM_END;
                case 3:
                    return BOTH;
                case 4:
                    return MANUAL_REFRESH_ONLY;
                default:
                    return PULL_FROM_START;
            }
        }

        boolean permitsPullToRefresh() {
            return this != DISABLED && this != MANUAL_REFRESH_ONLY;
        }

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }
    }

    /** OnLastItemVisibleListener: called when the list is scrolled to its last item. */
    public interface c_2 {
        void a();
    }

    /** OnRefreshListener2: a() when pulled down from the start, b() when pulled up from the end. */
    public interface f<V extends View> {
        void a(PullToRefreshBase<V> refreshView);

        void b(PullToRefreshBase<V> refreshView);
    }

    /** Scroll direction; only vertical pulling is done here. */
    public enum h {
        /**
         * The PullToRefresh library's enum also has HORIZONTAL, but this stub has only this
         * constant.
         */
        VERTICAL
    }

    /** State. */
    public enum j {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING
    }

    /** The refreshable view. */
    protected T b;

    private FrameLayout refreshableViewWrapper;
    private d headerLayout;
    private d footerLayout;

    private b_2 mode = b_2.PULL_FROM_START;
    private b_2 currentMode;
    private a_2 loadingAnimationStyle = a_2.ROTATE;
    private j state = j.RESET;

    private boolean showViewWhileRefreshing = true;
    private boolean scrollingWhileRefreshingEnabled = false;
    private boolean overScrollEnabled = true;
    private boolean layoutVisibilityChangesEnabled = true;

    private int touchSlop;
    private float lastMotionX, lastMotionY, initialMotionY;
    private boolean isBeingDragged = false;

    private f<T> onRefreshListener;
    private ValueAnimator smoothScroller;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, b_2 mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, b_2 mode, a_2 animStyle) {
        super(context);
        this.mode = mode;
        this.loadingAnimationStyle = animStyle;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
            mode = b_2.fromInt(a.getInteger(R.styleable.PullToRefresh_ptrMode, 1));
        }
        if (a.hasValue(R.styleable.PullToRefresh_ptrAnimationStyle)) {
            loadingAnimationStyle = a_2.fromInt(a.getInteger(R.styleable.PullToRefresh_ptrAnimationStyle, 0));
        }

        b = c(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(b, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(refreshableViewWrapper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

        headerLayout = a(context, b_2.PULL_FROM_START, a);
        footerLayout = a(context, b_2.PULL_FROM_END, a);

        // The library also applies background attributes such as ptrRefreshableViewBackground and
        // ptrHeaderBackground here, but this stub reads only these two attributes and the mode and
        // animation style.
        overScrollEnabled = a.getBoolean(R.styleable.PullToRefresh_ptrOverScroll, true);
        scrollingWhileRefreshingEnabled = a.getBoolean(R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled, false);

        a(a);
        a.recycle();

        updateUIForMode();
    }

    // ===========================================================
    // Members the subclasses and callers use
    // ===========================================================

    /** getPullToRefreshScrollDirection */
    public abstract h a();

    /** createRefreshableView */
    protected abstract T c(Context context, AttributeSet attrs);

    /** isReadyForPullStart: the refreshable view is scrolled to its start. */
    protected abstract boolean isReadyForPullStart();

    /** isReadyForPullEnd: the refreshable view is scrolled to its end. */
    protected abstract boolean isReadyForPullEnd();

    /** handleStyledAttributes: a hook for subclasses, called once while the view is built. */
    protected void a(TypedArray a) {
    }

    /** getRefreshableView */
    public final T k() {
        return b;
    }

    public final T getRefreshableView() {
        return b;
    }

    /** setOnRefreshListener */
    public final void a(f<T> listener) {
        onRefreshListener = listener;
    }

    /** getShowViewWhileRefreshing */
    public final boolean l() {
        return showViewWhileRefreshing;
    }

    /** getCurrentMode: the direction of the pull now under way (or of the last one). */
    public final b_2 i() {
        return currentMode;
    }

    /** getState */
    public final j m() {
        return state;
    }

    /** setScrollingWhileRefreshingEnabled */
    public final void c(boolean allowScrollingWhileRefreshing) {
        scrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
    }

    /** onRefreshComplete */
    public final void q() {
        if (isRefreshing()) {
            setState(j.RESET, false);
        }
    }

    public final boolean isRefreshing() {
        return state == j.REFRESHING || state == j.MANUAL_REFRESHING;
    }

    /** getHeaderLayout */
    protected final d u() {
        return headerLayout;
    }

    /** getHeaderSize */
    protected final int v() {
        // The library's getHeaderSize returns the height of the loading layout's inner content,
        // not the whole layout's measured height as here, so the pull and release thresholds
        // differ from the library's.
        return headerLayout.getMeasuredHeight();
    }

    /** disableLoadingLayoutVisibilityChanges */
    protected final void r() {
        layoutVisibilityChangesEnabled = false;
    }

    /** setHeaderScroll: moves the layout; negative values show the header, positive the footer. */
    protected final void a(int value) {
        if (layoutVisibilityChangesEnabled) {
            if (value < 0) {
                headerLayout.setVisibility(View.VISIBLE);
            } else if (value > 0) {
                footerLayout.setVisibility(View.VISIBLE);
            } else {
                headerLayout.setVisibility(View.INVISIBLE);
                footerLayout.setVisibility(View.INVISIBLE);
            }
        }
        // The library clamps the value to this view's height divided by FRICTION before scrolling,
        // but this stub scrolls by any value it is given.
        scrollTo(0, value);
    }

    /** smoothScrollTo */
    protected final void b(int scrollValue) {
        if (smoothScroller != null) {
            smoothScroller.cancel();
        }
        int oldScrollValue = getScrollY();
        if (oldScrollValue == scrollValue) {
            return;
        }
        smoothScroller = ValueAnimator.ofInt(oldScrollValue, scrollValue);
        smoothScroller.setDuration(SMOOTH_SCROLL_DURATION_MS);
        smoothScroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                a(((Integer) animation.getAnimatedValue()).intValue());
            }
        });
        smoothScroller.start();
    }

    /** createLoadingLayout */
    protected d a(Context context, b_2 mode, TypedArray attrs) {
        // This stub ignores the TypedArray, but the library passes it to the loading layout for
        // its header drawable and text colours.
        d layout = new d(context, mode, loadingAnimationStyle);
        layout.setVisibility(View.INVISIBLE);
        return layout;
    }

    /** onRefreshing: shows the refreshing layouts and calls the refresh listener. */
    protected void a(final boolean doScroll) {
        if (mode.showHeaderLoadingLayout()) {
            headerLayout.i();
        }
        if (mode.showFooterLoadingLayout()) {
            footerLayout.i();
        }
        if (doScroll) {
            if (showViewWhileRefreshing) {
                // The library also scrolls to the footer when the current mode is
                // MANUAL_REFRESH_ONLY, but this stub does so only for PULL_FROM_END.
                b(currentMode == b_2.PULL_FROM_END ? footerLayout.getMeasuredHeight() : -v());
            } else {
                b(0);
            }
        }
        // The library calls the listener only after the smooth scroll finishes, or at once when
        // doScroll is false, and makes no call when it scrolls back to zero. This stub calls the
        // listener at once in every case and calls a() for any mode other than PULL_FROM_END.
        if (onRefreshListener != null) {
            if (currentMode == b_2.PULL_FROM_END) {
                onRefreshListener.b(this);
            } else {
                onRefreshListener.a(this);
            }
        }
    }

    /** onReset: back to the resting state. */
    protected void c() {
        isBeingDragged = false;
        layoutVisibilityChangesEnabled = true;
        headerLayout.k();
        footerLayout.k();
        b(0);
    }

    // ===========================================================
    // Internal
    // ===========================================================

    final b_2 getMode() {
        return mode;
    }

    final boolean isPullToRefreshOverScrollEnabled() {
        return overScrollEnabled;
    }

    final void setState(j newState, boolean doScroll) {
        state = newState;
        switch (state) {
            case RESET:
                c();
                break;
            case PULL_TO_REFRESH:
                layoutFor(currentMode).pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layoutFor(currentMode).releaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                a(doScroll);
                break;
            case OVERSCROLLING:
                break;
        }
    }

    private d layoutFor(b_2 pullMode) {
        return pullMode == b_2.PULL_FROM_END ? footerLayout : headerLayout;
    }

    private void updateUIForMode() {
        if (headerLayout.getParent() == this) {
            removeView(headerLayout);
        }
        if (footerLayout.getParent() == this) {
            removeView(footerLayout);
        }
        if (mode.showHeaderLoadingLayout()) {
            addView(headerLayout, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (mode.showFooterLoadingLayout()) {
            addView(footerLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        currentMode = mode != b_2.BOTH ? mode : b_2.PULL_FROM_START;
    }

    /**
     * The header and footer sit outside the visible area: the negative padding moves them above
     * and below it, and the weighted wrapper keeps the refreshable view the full height.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The library sizes each loading layout from this view's own height and pads by that
        // amount, but this stub pads by the layouts' measured heights.
        int top = mode.showHeaderLoadingLayout() ? -headerLayout.getMeasuredHeight() : 0;
        int bottom = mode.showFooterLoadingLayout() ? -footerLayout.getMeasuredHeight() : 0;
        if (getPaddingTop() != top || getPaddingBottom() != bottom) {
            setPadding(0, top, 0, bottom);
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    private boolean isReadyForPull() {
        switch (mode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullStart() || isReadyForPullEnd();
            default:
                return false;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh()) {
            return false;
        }
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
                    return true;
                }
                if (isReadyForPull()) {
                    final float y = event.getY(), x = event.getX();
                    final float diff = y - lastMotionY;
                    final float absDiff = Math.abs(diff);
                    if (absDiff > touchSlop && absDiff > Math.abs(x - lastMotionX)) {
                        if (mode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                            lastMotionY = y;
                            isBeingDragged = true;
                            currentMode = b_2.PULL_FROM_START;
                        } else if (mode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                            lastMotionY = y;
                            isBeingDragged = true;
                            currentMode = b_2.PULL_FROM_END;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = event.getX();
                    isBeingDragged = false;
                }
                break;
            }
        }
        return isBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh()) {
            return false;
        }
        // The library also ignores an ACTION_DOWN whose edge flags are set, but this stub has no
        // such check.
        if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (isBeingDragged) {
                    lastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = event.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    // The library starts a refresh here only when a refresh listener is set, but
                    // this stub starts one even when no listener is set.
                    if (state == j.RELEASE_TO_REFRESH) {
                        setState(j.REFRESHING, true);
                    } else if (isRefreshing()) {
                        b(0);
                    } else {
                        setState(j.RESET, false);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /** Moves the layout with the finger and switches between pull and release states. */
    private void pullEvent() {
        final int newScrollValue;
        final int itemDimension;
        if (currentMode == b_2.PULL_FROM_END) {
            newScrollValue = Math.round(Math.max(initialMotionY - lastMotionY, 0) / FRICTION);
            itemDimension = footerLayout.getMeasuredHeight();
        } else {
            newScrollValue = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
            itemDimension = v();
        }
        a(newScrollValue);
        if (newScrollValue != 0 && !isRefreshing()) {
            layoutFor(currentMode).onPull(itemDimension == 0 ? 0 : Math.abs(newScrollValue) / (float) itemDimension);
            if (state != j.PULL_TO_REFRESH && itemDimension >= Math.abs(newScrollValue)) {
                setState(j.PULL_TO_REFRESH, false);
            } else if (state == j.PULL_TO_REFRESH && itemDimension < Math.abs(newScrollValue)) {
                setState(j.RELEASE_TO_REFRESH, false);
            }
        }
    }
}
