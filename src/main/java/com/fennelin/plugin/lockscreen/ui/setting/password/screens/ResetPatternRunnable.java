/*
 * Delayed action that re-enables pattern input and clears the drawn pattern, taking the view out
 * of its error display.
 */
package com.fennelin.plugin.lockscreen.ui.setting.password.screens;

//使PatternLock显示正常
class ResetPatternRunnable implements Runnable {
    final BasePassScreen owner;

    ResetPatternRunnable(BasePassScreen arg) {
        owner = arg;
    }

    @Override
    public void run() {
        owner.patternView.enableInput();
        owner.patternView.clearPattern();
    }
}
