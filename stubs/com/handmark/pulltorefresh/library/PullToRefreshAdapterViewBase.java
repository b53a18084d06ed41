/*
 * Stand-in for the PullToRefresh library's PullToRefreshAdapterViewBase, which the registry serves
 * only as an apklib, a form this build cannot use: pull-to-refresh around a list. It is ready to
 * pull when the list shows its first or last row, tells the OnLastItemVisibleListener (c_2) when
 * scrolling stops at the last row, and passes the adapter, item clicks, scrolls and the empty view
 * on to the list.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> implements AbsListView.OnScrollListener {

    private AbsListView.OnScrollListener onScrollListener;
    private PullToRefreshBase.c_2 onLastItemVisibleListener;
    private boolean lastItemVisible;
    private View emptyView;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
        b.setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        b.setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, PullToRefreshBase.b_2 mode) {
        super(context, mode);
        b.setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, PullToRefreshBase.b_2 mode, PullToRefreshBase.a_2 animStyle) {
        super(context, mode, animStyle);
        b.setOnScrollListener(this);
    }

    public void setAdapter(ListAdapter adapter) {
        b.setAdapter(adapter);
    }

    /** setAdapter */
    public void a(ListAdapter adapter) {
        setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        b.setOnItemClickListener(listener);
    }

    /** setOnItemClickListener */
    public void a(AdapterView.OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    /** setOnLastItemVisibleListener */
    public final void a(PullToRefreshBase.c_2 listener) {
        onLastItemVisibleListener = listener;
    }

    /** setEmptyView: shows the view over the list while the list is empty. */
    public final void a(View newEmptyView) {
        ViewGroup wrapper = (ViewGroup) b.getParent();
        if (emptyView != null) {
            wrapper.removeView(emptyView);
        }
        if (newEmptyView != null) {
            newEmptyView.setClickable(true);
            ViewParent parent = newEmptyView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(newEmptyView);
            }
            wrapper.addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (b instanceof com.handmark.pulltorefresh.library.a.a_2) {
            ((com.handmark.pulltorefresh.library.a.a_2) b).a(newEmptyView);
        } else {
            b.setEmptyView(newEmptyView);
        }
        emptyView = newEmptyView;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && onLastItemVisibleListener != null && lastItemVisible) {
            onLastItemVisibleListener.a();
        }
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        final ListAdapter adapter = b.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // Row 0 may be an empty header, so the first two positions both count as the start.
        if (b.getFirstVisiblePosition() <= 1) {
            final View firstVisibleChild = b.getChildAt(0);
            if (firstVisibleChild != null) {
                return firstVisibleChild.getTop() >= 0;
            }
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        final ListAdapter adapter = b.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // The last row may be an empty footer, so the last two positions both count as the end.
        final int lastItemPosition = b.getCount() - 1;
        final int lastVisiblePosition = b.getLastVisiblePosition();
        if (lastVisiblePosition >= lastItemPosition - 1) {
            final View lastVisibleChild = b.getChildAt(lastVisiblePosition - b.getFirstVisiblePosition());
            if (lastVisibleChild != null) {
                return lastVisibleChild.getBottom() <= b.getHeight();
            }
        }
        return false;
    }
}
