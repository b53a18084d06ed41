/*
 * Listener for the switcher's left animation. When the animation starts, it turns off number pad
 * input and puts the pattern view into the Wrong display with input disabled. It restores nothing
 * when the animation ends.
 */
package com.fennelin.plugin.lockscreen.ui.setting.password.screens;

import android.view.animation.Animation;

import com.fennelin.plugin.lockscreen.ui.setting.password.widget.LockPassView;
import com.fennelin.plugin.lockscreen.ui.setting.password.widget.LockPatternView;

// LeftSwitchListener 动画监听
// 禁用 PattenView 或 PasswordView 的交互行为
class LeftSwitchListener implements Animation.AnimationListener {
    final PassViewSwitcher owner;

    LeftSwitchListener(PassViewSwitcher switcher) {
        owner = switcher;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Each view is handled only if the switcher holds a non-null reference to it.
        if (owner.passView != null) {
            LockPassView numberPad = owner.passView;
            numberPad.setInputEnabled(false);
        }
        if (owner.patternView != null) {
            LockPatternView patternLock = owner.patternView;
            LockPatternView.DisplayMode displayMode = LockPatternView.DisplayMode.Wrong;
            patternLock.setDisplayMode(displayMode);
            owner.patternView.disableInput();
        }
    }
}
