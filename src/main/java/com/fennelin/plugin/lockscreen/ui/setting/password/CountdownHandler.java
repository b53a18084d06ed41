/*
 * Runs the once-per-second lockout countdown for the unlock fragment, reading the lock end time
 * from PassSettings on each tick.
 */
package com.fennelin.plugin.lockscreen.ui.setting.password;

import android.os.Handler;
import android.os.Message;

import com.fennelin.plugin.lockscreen.ui.setting.password.screens.PassSettings;
import com.fennelin.util.time.TimeFormatter;

class CountdownHandler extends Handler {

    final LockPassUnlockFragment fragment;

    CountdownHandler(LockPassUnlockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.passView.setInputEnabled(false);
        fragment.patternView.disableInput();
        // Each tick first turns both inputs off, so they stay off until the end time passes;
        // remain is the milliseconds left and goes negative once the end has passed.
        long remain = PassSettings.getPasswordTime() - System.currentTimeMillis();
        if (remain < 1000) {
            fragment.wrongTimeText.setText("");
            fragment.passView.setInputEnabled(true);
            fragment.patternView.enableInput();
            this.removeMessages(1);
        } else {
            // 显示剩余时间
            fragment.wrongTimeText.setText("请稍后再试 " + TimeFormatter.format((int) remain));
            // Rescheduling message 1 keeps the countdown going; the branch above stops it once
            // less than a second remains.
            this.sendEmptyMessageDelayed(1, 1000);
        }
    }
}
