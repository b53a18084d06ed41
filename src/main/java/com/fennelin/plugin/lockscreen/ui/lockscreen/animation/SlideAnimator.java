/*
 * Slides one view in from the right or out to the right using two preloaded animations, with this
 * object listening to both. A call made while an animation runs is ignored, and the busy flag
 * clears only in onAnimationEnd. The showing flag set by the last call decides whether the view
 * ends VISIBLE or GONE. Each animation start dispatches an EventMessage with code 26 and false,
 * and each finished slide-in dispatches code 26 with true.
 */
package com.fennelin.plugin.lockscreen.ui.lockscreen.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fennelin.ls.library.R;
import com.fennelin.util.event.EventBus;
import com.fennelin.util.event.EventMessage;

/**
 * 滑出滑入动画
 */
public class SlideAnimator implements Animation.AnimationListener {
    private boolean showing;
    private View target;
    private Animation rightIn;
    private Animation rightOut;

    private boolean animating;

    public SlideAnimator(View target) {
        this.target = target;
        rightIn = AnimationUtils.loadAnimation(target.getContext(), R.anim.plugin_anim_right_in);
        rightOut = AnimationUtils.loadAnimation(target.getContext(), R.anim.plugin_anim_right_out);
        rightIn.setAnimationListener(this);
        rightOut.setAnimationListener(this);
    }

    /**
     * 从右侧划入动画
     */
    public void showRight() {
        if (animating) return;

        animating = true;
        showing = true;
        target.setVisibility(View.VISIBLE);
        target.startAnimation(rightIn);
    }

    /**
     * 划出到右侧动画
     */
    public void hideRight() {
        if (animating) return;

        animating = true;
        showing = false;
        // The view must be visible for the slide-out to be drawn; it is set GONE only when the
        // animation ends.
        target.setVisibility(View.VISIBLE);
        target.startAnimation(rightOut);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        EventBus.getInstance().dispatch(new EventMessage(26, false));
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        animating = false;
        if (showing) {
            target.setVisibility(View.VISIBLE);
            EventBus.getInstance().dispatch(new EventMessage(26, true));
        } else {
            target.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
