/*
 * Listens to an animation run by a PassViewSwitcher and, when it ends, reads that switcher's
 * passView and patternView fields. Either view may be null, so only the ones present are touched.
 */
package com.fennelin.plugin.lockscreen.ui.setting.password.screens;

import android.view.animation.Animation;

// RightSwitchListener 动画监听
// 动画结束后恢复 PattenView 或 PasswordView 的交互行为
class RightSwitchListener implements Animation.AnimationListener {
    final PassViewSwitcher owner;

    RightSwitchListener(PassViewSwitcher switcher) {
        owner = switcher;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (owner.passView != null) {
            owner.passView.setInputEnabled(true);
        }
        if (owner.patternView != null) {
            // Clearing first also puts the pattern view back in Correct mode with no points, so
            // input resumes on an empty grid.
            owner.patternView.clearPattern();
            owner.patternView.enableInput();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
