/*
 * Plays a preloaded zoom animation on one view and ignores further calls until it ends. playZoomIn
 * clears showOnEnd, so when that animation ends the view becomes INVISIBLE (keeping its layout
 * space) and an EventMessage with code 13 and no payload is dispatched. The VISIBLE branch runs
 * only when showOnEnd is true at the end.
 */
package com.fennelin.plugin.lockscreen.ui.lockscreen.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fennelin.ls.library.R;
import com.fennelin.util.event.EventBus;
import com.fennelin.util.event.EventMessage;

/**
 * 放大动画，结束后隐藏目标View
 */
public class ZoomInAnimator implements Animation.AnimationListener {
    private View target;
    private Animation zoomIn;
    private boolean animating;
    private boolean showOnEnd;

    public ZoomInAnimator(View target) {
        this.target = target;
        zoomIn = AnimationUtils.loadAnimation(target.getContext(), R.anim.plugin_zoom_in);
        zoomIn.setAnimationListener(this);
    }

    /**
     * 播放放大动画
     */
    public void playZoomIn() {
        if (animating) return;

        animating = true;
        showOnEnd = false;
        target.startAnimation(zoomIn);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clearing the flag here is what lets the next playZoomIn start.
        animating = false;
        if (!showOnEnd) {
            target.setVisibility(View.INVISIBLE);
            EventBus.getInstance().dispatch(new EventMessage(13, null));
        } else {
            target.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
