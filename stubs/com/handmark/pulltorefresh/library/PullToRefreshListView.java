/*
 * Stand-in for the PullToRefresh library's PullToRefreshListView, which the registry serves only as
 * an apklib, a form this build cannot use: a ListView with pull-to-refresh at its start and end.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, PullToRefreshBase.b_2 mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, PullToRefreshBase.b_2 mode, PullToRefreshBase.a_2 style) {
        super(context, mode, style);
    }

    @Override
    public final PullToRefreshBase.h a() {
        return PullToRefreshBase.h.VERTICAL;
    }

    @Override
    protected ListView c(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context, attrs);
        lv.setId(android.R.id.list);
        return lv;
    }
}
