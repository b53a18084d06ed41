/*
 * Drives two swipe-hint views: showing one guide stops the other view's animation and hides it,
 * makes its own view visible and starts a freshly loaded hint animation on it. Each hide call
 * stops that view's animation and sets it GONE, leaving the other view alone. Both views must be
 * non-null, because every call touches at least one of them.
 */
package com.fennelin.plugin.lockscreen.ui.lockscreen.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fennelin.ls.library.R;

/**
 * 动画指示
 */
public class GuideAnimator {
    private View horizontalView;
    private View verticalView;

    /**
     * @param horizontal 横向滑动指引动画View
     * @param vertical   竖直滑动指引动画View
     */
    public GuideAnimator(View horizontal, View vertical) {
        this.horizontalView = horizontal;
        this.verticalView = vertical;
    }

    /**
     * 显示竖向的指示器
     */
    public void showVerticalGuide() {
        horizontalView.clearAnimation();
        // Visibility only moves from VISIBLE to GONE or from GONE to VISIBLE, so an INVISIBLE view
        // is left as it is.
        if (horizontalView.getVisibility() == View.VISIBLE) horizontalView.setVisibility(View.GONE);
        if (verticalView.getVisibility() == View.GONE) verticalView.setVisibility(View.VISIBLE);

        verticalView.startAnimation(loadGuideAnimation(R.anim.plugin_guide_vertical));
    }

    /**
     * 隐藏竖向指示器
     */
    public void hideVerticalGuide() {
        verticalView.clearAnimation();
        verticalView.setVisibility(View.GONE);
    }

    /**
     * 显示横向的指示器
     */
    public void showHorizontalGuide() {
        verticalView.clearAnimation();
        if (verticalView.getVisibility() == View.VISIBLE) verticalView.setVisibility(View.GONE);
        if (horizontalView.getVisibility() == View.GONE) horizontalView.setVisibility(View.VISIBLE);

        horizontalView.startAnimation(loadGuideAnimation(R.anim.plugin_guide_horizontal));
    }

    /**
     * 隐藏横向指示器
     */
    public void hideHorizontalGuide() {
        horizontalView.clearAnimation();
        horizontalView.setVisibility(View.GONE);
    }

    /**
     * A new Animation is loaded on every show, and the horizontal view's context serves both
     * views.
     */
    private Animation loadGuideAnimation(int animId) {
        return AnimationUtils.loadAnimation(horizontalView.getContext(), animId);
    }
}
