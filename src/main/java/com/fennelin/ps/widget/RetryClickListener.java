/*
 * Handles taps on the load-more footer and retries through onRetry only from statuses 1, 3 and 5.
 */
package com.fennelin.ps.widget;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final FennelinPullToRefreshListView view;
    final FennelinPullToRefreshListView.LoadMoreListener listener;

    RetryClickListener(final FennelinPullToRefreshListView view, final FennelinPullToRefreshListView.LoadMoreListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onClick(final View v) {
        // 3: 网络错误, 5: 加载失败, 1: 点击加载更多
        if (view.footer.getStatus() == 3 || view.footer.getStatus() == 5 || view.footer.getStatus() == 1) {
            // Status 2 is set before onRetry, so a second tap while loading is ignored.
            view.footer.setStatus(2);
            listener.onRetry();
        }
    }
}
