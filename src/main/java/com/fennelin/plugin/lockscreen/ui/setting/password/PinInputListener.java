/*
 * Appends each keypad digit to the fragment's buffer and lights the matching dot.
 */
package com.fennelin.plugin.lockscreen.ui.setting.password;

import com.fennelin.plugin.lockscreen.ui.setting.password.widget.LockPassView;

class PinInputListener implements LockPassView.OnPasswordEnteredListener {

    final LockPassUnlockFragment fragment;

    PinInputListener(LockPassUnlockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPasswordEntered(String input) {
        fragment.inputBuffer.append(input);
        fragment.setDotState(fragment.inputBuffer.length() - 1, true);

        // At four digits the check runs, then the buffer and dots reset whatever the outcome, so a
        // miss starts a new entry.
        if (fragment.inputBuffer.length() == 4) {
            fragment.checkInput();
            // 清零
            fragment.inputBuffer = new StringBuffer();
            fragment.clearDots();
        }
    }
}
