/*
 * Feeds drawn patterns from LockPatternView into the unlock fragment's check.
 */
package com.fennelin.plugin.lockscreen.ui.setting.password;

import com.fennelin.plugin.lockscreen.ui.setting.password.widget.LockPatternView;

import java.util.List;

class PatternListener implements LockPatternView.OnPatternListener {

    final LockPassUnlockFragment fragment;

    PatternListener(LockPassUnlockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPatternStart() {
        // Starting or clearing a pattern cancels a pending clearPatternTask, so it cannot wipe the
        // pattern now being drawn.
        fragment.patternView.removeCallbacks(fragment.clearPatternTask);
    }

    @Override
    public void onPatternCleared() {
        fragment.patternView.removeCallbacks(fragment.clearPatternTask);
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> list) {
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> list) {
        if (list != null) {
            String curPattern = fragment.patternView.patternToString(list);
            // Patterns shorter than 4 characters are rejected without counting a miss. Exactly 1
            // keeps input live; longer ones lock input until the one-second clear.
            if (curPattern.length() < 4) {//小于4个点不验证
                fragment.tipText.setText("至少连接至少4个点");
                fragment.showWrongPattern(curPattern.length() == 1);
            } else {
                // A fresh buffer replaces any PIN digits before checkInput reads it.
                fragment.inputBuffer = new StringBuffer(curPattern);
                fragment.checkInput();
            }
        }
    }
}
