/*
 * Animates two views in or out together as a pair and leaves them both GONE or both VISIBLE.
 * toggle checks only the primary view's visibility to pick the out or in animations. It records
 * the final state in hideOnEnd, and onAnimationEnd applies that state to both views. The same
 * listener is attached to all four animations, so each started pair produces two end callbacks,
 * and the first of them clears animating.
 */
package com.fennelin.image.effect.b;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fennelin.image.R;

public class BorderAnimator implements Animation.AnimationListener {
    private boolean animating;
    private boolean hideOnEnd;
    private View primaryView;
    private View secondaryView;

    private Animation topInAnim;
    private Animation topOutAnim;
    private Animation bottomInAnim;
    private Animation bottomOutAnim;

    public BorderAnimator(Context context, View primary, View secondary) {
        primaryView = primary;
        secondaryView = secondary;
        topInAnim = AnimationUtils.loadAnimation(context, R.anim.border_anim_top_in);
        topOutAnim = AnimationUtils.loadAnimation(context, R.anim.border_anim_top_out);
        bottomInAnim = AnimationUtils.loadAnimation(context, R.anim.border_anim_bottom_in);
        bottomOutAnim = AnimationUtils.loadAnimation(context, R.anim.border_anim_bottom_out);
        topInAnim.setAnimationListener(this);
        bottomInAnim.setAnimationListener(this);
        topOutAnim.setAnimationListener(this);
        bottomOutAnim.setAnimationListener(this);
    }

    public void toggle() {
        // Toggles that arrive while a pair is still animating are ignored, so the direction cannot
        // flip halfway and hideOnEnd cannot be overwritten.
        if (!animating) {
            animating = true;
            if (primaryView.getVisibility() == View.VISIBLE) {
                hideOnEnd = true;
                primaryView.startAnimation(topOutAnim);
                secondaryView.startAnimation(bottomOutAnim);
            } else {
                hideOnEnd = false;
                primaryView.startAnimation(topInAnim);
                secondaryView.startAnimation(bottomInAnim);
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        animating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        animating = false;
        // hideOnEnd true means the out animations ran, so both views become GONE. Otherwise they
        // become VISIBLE.
        int visibility = hideOnEnd ? View.GONE : View.VISIBLE;
        primaryView.setVisibility(visibility);
        secondaryView.setVisibility(visibility);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
