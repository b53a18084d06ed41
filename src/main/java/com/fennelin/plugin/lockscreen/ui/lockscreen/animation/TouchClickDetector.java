/*
 * Turns raw touch events into click and long-click callbacks. ACTION_DOWN records the start point
 * and may post a LongClickRunnable, and ACTION_MOVE tracks the largest distance from that point on
 * each axis. ACTION_UP reports a click when both axes moved less than 10 px and no long click
 * fired. Every event is then forwarded to the stored view's own onTouchEvent, and its result is
 * returned.
 */
package com.fennelin.plugin.lockscreen.ui.lockscreen.animation;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.fennelin.util.log.Logger;

public class TouchClickDetector implements View.OnTouchListener {
    private View.OnClickListener clickListener;
    private View view;
    /**
     * An ACTION_UP within this many milliseconds of the last accepted one skips both the click
     * check and the removal of the pending long-press task.
     */
    private final long clickIntervalMs = 150;
    boolean longClicked;
    private long lastClickTime;
    private float downX;
    private float downY;
    /**
     * Null by default, and then no long-press task is posted on ACTION_DOWN.
     */
    View.OnLongClickListener longClickListener;
    private Runnable longPressTask;
    float maxMoveX;
    float maxMoveY;

    public TouchClickDetector(View.OnClickListener clickListener, View clickedView) {
        this.clickListener = clickListener;
        this.view = clickedView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getAction is not masked, so a second finger's pointer-down and pointer-up actions match
        // no case and are only forwarded.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                maxMoveX = 0;
                maxMoveY = 0;
                longClicked = false;
                downX = event.getX();
                downY = event.getY();

                if (longClickListener != null) {
                    longPressTask = new LongClickRunnable(this, v);
                    v.postDelayed(longPressTask, ViewConfiguration.getTapTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 记录最大位移量，用来判断是否为点击或长按
                updateMoveDistance(event);
                break;
            case MotionEvent.ACTION_UP:
                if (System.currentTimeMillis() - lastClickTime <= clickIntervalMs) {
                    return this.view.onTouchEvent(event);
                }

                lastClickTime = System.currentTimeMillis();
                updateMoveDistance(event);
                Logger.log("disX " + this.maxMoveX + " disY" + this.maxMoveY);
                // Example: down at (100,100) and up at (106,103) gives 6 and 3, which counts as a
                // click; a move that reaches (112,100) sets maxMoveX to 12, so there is no click.
                if(!longClicked && maxMoveX < 10 && maxMoveY < 10) {
                	clickListener.onClick(view);
                }
                
                if (longPressTask != null) v.removeCallbacks(longPressTask);
                break;
        }
        return this.view.onTouchEvent(event);
    }
    
    private void updateMoveDistance(MotionEvent event) {
        float disX = Math.abs(event.getX() - downX);
        float disY = Math.abs(event.getY() - downY);
        
        if(disX > maxMoveX) maxMoveX = disX;
        if(disY > maxMoveY) maxMoveY = disY;
    }
}
