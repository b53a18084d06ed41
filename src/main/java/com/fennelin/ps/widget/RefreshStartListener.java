/*
 * Turns the base callback a into a footer load: while refreshEnabled is true it sets the footer to
 * status 2 and calls onRetry, and when it is false it does nothing.
 */
package com.fennelin.ps.widget;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshStartListener implements PullToRefreshBase.c_2 {
    final FennelinPullToRefreshListView view;
    final FennelinPullToRefreshListView.LoadMoreListener listener;

    RefreshStartListener(final FennelinPullToRefreshListView view, final FennelinPullToRefreshListView.LoadMoreListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void a() {
        if (view.refreshEnabled) {
            // 2: 正在加载
            view.footer.setStatus(2);
            listener.onRetry();
        }
    }
}
