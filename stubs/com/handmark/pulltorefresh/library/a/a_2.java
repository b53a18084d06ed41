/*
 * Stand-in for the PullToRefresh library's EmptyViewMethodAccessor
 * (com.handmark.pulltorefresh.library.a.a_2), which the registry serves only as an apklib, a form
 * this build cannot use: a refreshable view implementing it lets the pull-to-refresh layout set its
 * empty view without going round in a circle through its own setEmptyView.
 */
package com.handmark.pulltorefresh.library.a;

import android.view.View;

public interface a_2 {

    /** setEmptyViewInternal: calls the view's own (super) setEmptyView. */
    void a(View emptyView);
}
