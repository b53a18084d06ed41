/*
 * Locks the confirm screen's inputs while the shake animation runs. On start, the number pad stops
 * taking clicks and the pattern view shows Wrong with input disabled; on end, clicks return and
 * the pattern is cleared and re-enabled.
 */
package com.fennelin.plugin.lockscreen.ui.setting.password.screens;

import android.view.animation.Animation;

import com.fennelin.plugin.lockscreen.ui.setting.password.widget.LockPassView;
import com.fennelin.plugin.lockscreen.ui.setting.password.widget.LockPatternView;

//ShakeAnimListener 动画监听
//动画期间禁用 PattenView 或 PasswordView 的交互行为，结束后恢复
class ShakeAnimListener implements Animation.AnimationListener {
 final ConfirmScreen owner;

 ShakeAnimListener(ConfirmScreen confirmScreen) {
     owner = confirmScreen;
 }

 @Override
 public void onAnimationEnd(Animation animation) {
     // There are no null checks here, so both views must exist when the shake plays.
     LockPassView numberPad = owner.passView;
     numberPad.setClickable(true);
     owner.patternView.clearPattern();
     owner.patternView.enableInput();
 }

 @Override
 public void onAnimationRepeat(Animation animation) {
 }

 @Override
 public void onAnimationStart(Animation animation) {
     owner.passView.setClickable(false);
     LockPatternView patternLock = owner.patternView;
     LockPatternView.DisplayMode displayMode = LockPatternView.DisplayMode.Wrong;
     patternLock.setDisplayMode(displayMode);
     owner.patternView.disableInput();
 }
}
