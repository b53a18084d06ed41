/*
 * On every MOVE event it dispatches or handles, this LinearLayout asks its parent to stop
 * intercepting touches, so once a drag starts inside it, the drag stays with this group and its
 * children instead of being taken by an outer scrolling container.
 */
package com.fennelin.plugin.lockscreen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * touch事件拦截
 */
public class InterruptViewGroup extends LinearLayout {
    public InterruptViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InterruptViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterruptViewGroup(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The request is made in dispatch as well, so it still happens when a child consumes the
        // event before onTouchEvent runs.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }


}
