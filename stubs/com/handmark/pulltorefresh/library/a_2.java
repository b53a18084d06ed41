/*
 * Stand-in for the PullToRefresh library's OverscrollHelper
 * (com.handmark.pulltorefresh.library.a_2), which the registry serves only as an apklib, a form
 * this build cannot use: when a fling (not a touch) carries the refreshable view past its start or
 * end, the pull-to-refresh layout is moved by the same amount, and goes back when the view does.
 */
package com.handmark.pulltorefresh.library;

public final class a_2 {

    private a_2() {
    }

    /** overScrollBy, called from the refreshable view's own overScrollBy. */
    public static void a(final PullToRefreshBase<?> view, final int deltaX, final int scrollX, final int deltaY, final int scrollY,
            final boolean isTouchEvent) {
        if (!view.isPullToRefreshOverScrollEnabled() || isTouchEvent || view.isRefreshing()) {
            return;
        }
        final PullToRefreshBase.b_2 mode = view.getMode();
        if (!mode.permitsPullToRefresh() || deltaY == 0) {
            return;
        }
        final int newScrollValue = deltaY + scrollY;
        if (newScrollValue < 0 && mode.showHeaderLoadingLayout() || newScrollValue > 0 && mode.showFooterLoadingLayout()) {
            if (view.m() == PullToRefreshBase.j.RESET) {
                view.setState(PullToRefreshBase.j.OVERSCROLLING, false);
            }
            view.a(newScrollValue);
        } else if (newScrollValue == 0 && view.m() == PullToRefreshBase.j.OVERSCROLLING) {
            view.setState(PullToRefreshBase.j.RESET, false);
        }
    }
}
