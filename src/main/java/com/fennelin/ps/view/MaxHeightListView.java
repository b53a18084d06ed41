/*
 * A ListView that replaces the parent's height spec with an AT_MOST spec of a very large value, so
 * it measures tall enough for all its rows.
 */
package com.fennelin.ps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class MaxHeightListView extends ListView{

    public MaxHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public MaxHeightListView(Context context) {
        super(context);
    }

    public MaxHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大可能高度测量，使列表展开全部内容
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        // The spec built above uses Integer.MAX_VALUE >> 2 because MeasureSpec keeps the size in
        // the low 30 bits and the mode in the top two.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);   
    }

}
