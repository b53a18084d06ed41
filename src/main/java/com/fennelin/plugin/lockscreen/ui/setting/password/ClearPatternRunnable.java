/*
 * Posted one second after a wrong pattern is marked. It re-enables the pattern view, clears the
 * drawn cells and restores the draw-pattern prompt.
 */
package com.fennelin.plugin.lockscreen.ui.setting.password;

class ClearPatternRunnable implements Runnable {

    final LockPassUnlockFragment fragment;

    ClearPatternRunnable(LockPassUnlockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.patternView.enableInput();
        fragment.patternView.clearPattern();
        fragment.tipText.setText("请绘制图形密码");
    }
}
