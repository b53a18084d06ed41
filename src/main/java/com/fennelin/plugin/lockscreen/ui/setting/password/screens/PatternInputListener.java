/*
 * Handles pattern gestures. A finished pattern whose string is shorter than four characters shows
 * a hint and the error display; otherwise it becomes the screen's input and is verified. Starting
 * or clearing a pattern cancels any pending reset.
 */
package com.fennelin.plugin.lockscreen.ui.setting.password.screens;

import com.fennelin.plugin.lockscreen.ui.setting.password.widget.LockPatternView;

import java.util.List;

// PatternInputListener PatternView 手势监听
// 进行输入验证和移除Runnable的回调，提示用户使用的图形密码有效性
class PatternInputListener implements LockPatternView.OnPatternListener {
    final BasePassScreen owner;

    PatternInputListener(BasePassScreen screen) {
        owner = screen;
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> cells) {
    }

    @Override
    public void onPatternCleared() {
        owner.patternView.removeCallbacks(owner.resetRunnable);
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> cells) {
        if (cells != null) {
            String str = owner.patternView.patternToString(cells);
            if (str.length() < 4) {
                owner.tipText.setText("至少连接至少4个点");
                // A one-character pattern keeps input enabled, while two or three characters also
                // lock the view until the reset runs; for example, length 3 gives reset false.
                boolean reset = str.length() == 1;
                owner.showError(reset);
            } else {
                // Replaces rather than appends, so each verified pattern is the whole input.
                owner.input = new StringBuffer(str);
                owner.verifyInput();
            }
        }
    }

    @Override
    public void onPatternStart() {
        owner.patternView.removeCallbacks(owner.resetRunnable);
    }
}
