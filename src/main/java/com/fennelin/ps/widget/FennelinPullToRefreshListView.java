/*
 * Builds a vertical pull-to-refresh list around a ListView. When attribute index 14 is true or
 * absent, it adds a hidden loading layout as a list header and a LoadMoreFooter as a list footer.
 * a(TypedArray) creates both, and the inner list adds the footer on its first setAdapter.
 * a(boolean) and c() show and hide the header layout before or instead of the base behaviour.
 * setOnLoadMoreListener hands the caller's listener to three helper listeners that share footer,
 * refreshEnabled and loadingMore, and finishLoadMore resets that shared state.
 */
package com.fennelin.ps.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A pull-to-refresh {@link ListView} with a refresh header inside the list and a load-more footer.
 */
public class FennelinPullToRefreshListView extends PullToRefreshAdapterViewBase {
    // ===========================================================
    // Fields
    // ===========================================================

    private com.handmark.pulltorefresh.library.a.d headerLoadingLayout;

    /**
     * Read in a(TypedArray). When false, footer, footerContainer and headerLoadingLayout stay
     * null, and a(boolean) and c() go straight to the base class.
     */
    private boolean footerEnabled;

    /**
     * Public so the helper listeners can read and set its status; it is null unless footerEnabled,
     * and setOnLoadMoreListener and finishLoadMore use it without a null check.
     */
    public LoadMoreFooter footer;

    /**
     * Added to the list once, by HeaderFooterListView.setAdapter; it stays null when the footer is
     * disabled, so nothing is added then.
     */
    private FrameLayout footerContainer;

    /**
     * ListRefreshListener.a calls onLoadMore; onRetry comes from RefreshStartListener.a while
     * refreshEnabled is true, and from footer taps in status 1, 3 or 5.
     */
    public interface LoadMoreListener {
        /**
         * 下拉刷新时回调
         */
        void onLoadMore();

        /**
         * 加载下一页（滑到底部或点击底部栏）时回调
         */
        void onRetry();
    }

    /**
     * Package-private so the helper listeners can use it; only RefreshStartListener reads it,
     * while setRefreshEnabled, finishLoadMore and ListRefreshListener.a write it.
     */
    boolean refreshEnabled = true;

    /**
     * Set true by ListRefreshListener.a before onLoadMore and false by finishLoadMore.
     */
    boolean loadingMore = false;

    // ===========================================================
    // Constructors
    // ===========================================================

    public FennelinPullToRefreshListView(final Context context) {
        super(context);
    }

    public FennelinPullToRefreshListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public FennelinPullToRefreshListView(final Context context, final PullToRefreshBase.b_2 mode) {
        super(context, mode);
    }

    public FennelinPullToRefreshListView(final Context context, final PullToRefreshBase.b_2 mode, final PullToRefreshBase.a_2 style) {
        super(context, mode, style);
    }

    @Override
    public final PullToRefreshBase.h a() {
        return PullToRefreshBase.h.VERTICAL;
    }

    @Override
    protected View c(final Context context, final AttributeSet attrs) {
        return createListViewWithId(context, attrs);
    }

    /**
     * With footer support, l() true and a non-empty adapter, the base is called with false and the
     * header layout inside the list is made visible; otherwise the call goes to the base
     * unchanged. Example: a null adapter, or one with zero rows, takes the else branch.
     */
    @Override
    protected void a(final boolean animate) {
        final ListAdapter adapter = ((ListView) b).getAdapter();
        if (footerEnabled && l() && adapter != null && !adapter.isEmpty()) {
            super.a(false);
            // When i() is MANUAL_REFRESH_ONLY or PULL_FROM_END, nothing more happens after
            // super.a(false).
            switch (i()) {
                case MANUAL_REFRESH_ONLY:
                case PULL_FROM_END:
                    break;
                default: {
                    final com.handmark.pulltorefresh.library.a.d footerLayout = u();
                    final com.handmark.pulltorefresh.library.a.d originalLoadingLayout = headerLoadingLayout;
                    final int selection, scrollToY;
                    selection = 0;
                    scrollToY = getScrollY() + v();
                    footerLayout.k();
                    footerLayout.g();
                    // The header layout starts GONE from a(TypedArray), so it is made visible
                    // before i() is called on it.
                    originalLoadingLayout.setVisibility(View.VISIBLE);
                    originalLoadingLayout.i();
                    // When animate is false only the two layouts change; the scroll, selection and
                    // b(0) steps run only when animate is true.
                    if (animate) {
                        r();
                        a(scrollToY);
                        ((ListView) b).setSelection(selection);
                        b(0);
                    }
                    break;
                }
            }
        } else {
            super.a(animate);
        }
    }

    /**
     * 设置更多加载监听器
     * 
     * @param listener
     */
    public void setOnLoadMoreListener(final LoadMoreListener listener) {
        // This needs footer to be non-null. The first registration goes to RefreshStartListener,
        // footer clicks go to RetryClickListener, and the base refresh listener is
        // ListRefreshListener; all three share this view and the listener.
        a(new RefreshStartListener(this, listener));
        footer.setOnClickListener(new RetryClickListener(this, listener));
        super.a(new ListRefreshListener(this, listener));
    }

    /**
     * 设置滑到底部时是否自动加载下一页
     * 
     * @param enabled
     */
    public void setRefreshEnabled(final boolean enabled) {
        refreshEnabled = enabled;
    }

    /**
     * 加载结束
     */
    public void finishLoadMore() {
        // After super.q() the footer is hidden and refreshEnabled is set true, so the next
        // RefreshStartListener callback can call onRetry again.
        super.q();
        loadingMore = false;
        footer.setVisibility(View.GONE);
        setRefreshEnabled(true);
    }

    @Override
    protected void c() {
        if (!footerEnabled) {
            super.c();
        } else {
            switch (i()) {
                case MANUAL_REFRESH_ONLY:
                case PULL_FROM_END:
                    break;
                default: {
                    final com.handmark.pulltorefresh.library.a.d footerLayout = u();
                    final com.handmark.pulltorefresh.library.a.d originalLoadingLayout = headerLoadingLayout;
                    final int selection, scrollToHeight;
                    scrollToHeight = -v();
                    selection = 0;
                    // First visible positions are never negative, so this is true only for
                    // positions 0 and 1: position 1 gives |1 - 0| = 1 (true), position 2 gives 2
                    // (false).
                    final boolean scrollLvToEdge = Math.abs(((ListView) b).getFirstVisiblePosition() - selection) <= 1;
                    // Hide Loading Views
                    if (originalLoadingLayout.getVisibility() == View.VISIBLE) {
                        // Only a visible header layout is reset, so repeated c() calls do not
                        // repeat the scroll.
                        footerLayout.l();
                        originalLoadingLayout.setVisibility(View.GONE);
                        // Only when the list is at its top: jump back to the first row and reset the header scroll
                        if (scrollLvToEdge && m() != PullToRefreshBase.j.MANUAL_REFRESHING) {
                            ((ListView) b).setSelection(selection);
                            a(scrollToHeight);
                        }
                    }
                    break;
                }
            }
            super.c();
        }
    }

    // ===========================================================
    // Methods
    // ===========================================================

    /**
     * Creates the list; from API 9 on it also forwards over-scrolling.
     */
    protected ListView createListView(final Context context, final AttributeSet attrs) {
        final ListView lv;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // Both list types extend HeaderFooterListView, so footer handling is the same on every
            // API level; only the forwarding of over-scroll differs.
            lv = new OverScrollListView(context, attrs);
        } else {
            lv = new HeaderFooterListView(context, attrs);
        }
        return lv;
    }

    protected ListView createListViewWithId(final Context context, final AttributeSet attrs) {
        ListView lv = createListView(context, attrs);
        lv.setId(android.R.id.list);
        return lv;
    }

    @Override
    protected void a(final TypedArray a) {
        // The base reads the array first; index 14 (default true) is then read from the same
        // TypedArray, and the header layout below is built from it as well.
        super.a(a);
        this.footerEnabled = a.getBoolean(14, true);
        if (footerEnabled) {
            // One params object serves both containers: full width, wrapped height, centred
            // horizontally.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
            FrameLayout container = new FrameLayout(getContext());
            headerLoadingLayout = a(getContext(), PullToRefreshBase.b_2.PULL_FROM_START, a);
            headerLoadingLayout.setVisibility(View.GONE);
            container.addView(this.headerLoadingLayout, params);
            ((ListView) b).addHeaderView(container, null, false);

            this.footerContainer = new FrameLayout(getContext());
            footer = new LoadMoreFooter(getContext());
            // LoadMoreFooter's constructor sets status 2, which makes it visible, so it is hidden
            // again here until a status is set.
            footer.setVisibility(View.GONE);
            footerContainer.addView(footer, params);
            // c(true) is called only when attribute index 13 has no value.
            if (!a.hasValue(13)) {
                c(true);
            }
        }
    }

    // ===========================================================
    // Inner, Anonymous Classes, and Enumerations
    // ===========================================================

    /**
     * ListView that adds the load-more footer with its first adapter and ignores index errors while drawing and
     * dispatching touches.
     */
    protected class HeaderFooterListView extends ListView implements com.handmark.pulltorefresh.library.a.a_2 {

        /**
         * Ensures the footer container is added only once, even when setAdapter is called more
         * than once.
         */
        private boolean footerAdded = false;

        public HeaderFooterListView(final Context context, final AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void dispatchDraw(final Canvas canvas) {
            try {
                super.dispatchDraw(canvas);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Starts false, so an event whose dispatch throws IndexOutOfBoundsException is
            // reported as not handled.
            boolean result = false;
            try {
                result =super.dispatchTouchEvent(ev);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void setAdapter(final ListAdapter adapter) {
            // The footer goes in before super.setAdapter, because older ListView versions accept
            // footers only before an adapter is set.
            if (footerContainer != null && !footerAdded) {
                addFooterView(footerContainer, null, false);
                footerAdded = true;
            }
            super.setAdapter(adapter);
        }

        @Override
        public void setEmptyView(final View emptyView) {
            // Empty views are routed through the outer view's a(View); this class's own a(View) is
            // the path that reaches ListView.setEmptyView.
            FennelinPullToRefreshListView.this.a(emptyView);
        }

        @Override
        public void a(final View emptyView) {
            super.setEmptyView(emptyView);
        }
    }

    final class OverScrollListView extends HeaderFooterListView {

        public OverScrollListView(final Context context, final AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(final int deltaX, final int deltaY, final int scrollX, final int scrollY, final int scrollRangeX, final int scrollRangeY, final int maxOverScrollX,
                final int maxOverScrollY, final boolean isTouchEvent) {

            // The list's own over-scroll runs first, and its result is returned unchanged after
            // the event is passed on.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Pass the over-scroll on to the pull-to-refresh handling
            com.handmark.pulltorefresh.library.a_2.a(FennelinPullToRefreshListView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);

            return returnValue;
        }
    }
}
