/*
 * Keeps the PIN keypad off while the wrong-entry shake plays, then decides whether to turn it back
 * on.
 */
package com.fennelin.plugin.lockscreen.ui.setting.password;

import android.view.animation.Animation;

import com.fennelin.plugin.lockscreen.ui.setting.password.screens.PassSettings;

class ShakeAnimListener implements Animation.AnimationListener {

    final LockPassUnlockFragment fragment;

    ShakeAnimListener(LockPassUnlockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        fragment.passView.setInputEnabled(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 错误次数达到上限时重置计数，保持禁用输入
        if (fragment.wrongCount == PassSettings.passwordLength) {
            // At the limit the count resets but input stays off, leaving CountdownHandler to turn
            // it back on when the lock ends.
            fragment.wrongCount = 0;
            fragment.passView.setInputEnabled(false);
        } else {
            fragment.passView.setInputEnabled(true);
        }
    }
}
