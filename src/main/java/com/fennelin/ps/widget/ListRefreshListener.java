/*
 * Passes the base refresh callback a to LoadMoreListener.onLoadMore after marking the view as
 * loading and re-enabling RefreshStartListener; callback b does nothing.
 */
package com.fennelin.ps.widget;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ListRefreshListener implements PullToRefreshBase.f<ListView> {
    final FennelinPullToRefreshListView view;
    final FennelinPullToRefreshListView.LoadMoreListener listener;

    ListRefreshListener(final FennelinPullToRefreshListView view, final FennelinPullToRefreshListView.LoadMoreListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void a(final PullToRefreshBase<ListView> refreshView) {
        // The flags are set before onLoadMore, so a finishLoadMore called from inside it is not
        // overwritten.
        view.refreshEnabled = true;
        view.loadingMore = true;
        listener.onLoadMore();
    }

    @Override
    public void b(PullToRefreshBase<ListView> refreshView) {

    }
}
