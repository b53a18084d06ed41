/*
 * Forces an AT_MOST height of Integer.MAX_VALUE >> 2, which keeps the size clear of MeasureSpec's
 * mode bits, so the list measures tall enough for all its rows instead of scrolling.
 */
package com.fennelin.plugin.lockscreen.widget;

import android.content.Context;
import android.widget.ListView;

/**
 * 无限延伸的ListView
 * 
 */
public class UnlimitedListView extends ListView{

    public UnlimitedListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
