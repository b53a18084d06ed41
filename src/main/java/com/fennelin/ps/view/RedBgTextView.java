/*
 * Shows a count as a red badge: from 10 upward the background switches to the two-digit image, and
 * at 0 or below the view is hidden.
 */
package com.fennelin.ps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fennelin.ps.library.bbs.R;

/**
 * 红色圆点类型View，支持1位数字和2位数字显示宽度对应的背景图不同
 */
public class RedBgTextView extends TextView{

    private int count;
    
    public RedBgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public RedBgTextView(Context context) {
        super(context);
    }
    
    public void setCount(int count) {
        this.count = count;
        super.setText(""+count);
        setBackgroundResource(count>=10? R.drawable.msg_red_dot_two: R.drawable.msg_red_dot_one);
        setVisibility(count <= 0? GONE: VISIBLE);
    }
    
    /**
     * Decrements only while the count is positive, then redraws through setCount.
     */
    public void decrementCount() {
        if(count > 0) {
            this.count--;
        }
        setCount(this.count);
    }

}
