/*
 * Handles taps on the delete and cancel buttons of a password screen. A delete edits the screen's
 * shared input buffer and dot row, and a cancel asks the screen to exit.
 */
package com.fennelin.plugin.lockscreen.ui.setting.password.screens;

import android.view.View;

import com.fennelin.ls.library.R;

// ActionClickListener 删除与取消按钮的点击监听
class ActionClickListener implements View.OnClickListener {
    final BasePassScreen owner;

    ActionClickListener(BasePassScreen screen) {
        owner = screen;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.pass_del) {
            if (owner.input.length() > 0) {
                // Unselect the dot at the last index before removing its character, because after
                // the removal length - 1 points one dot earlier.
                owner.setDotSelected(owner.input.length() - 1, false);
                owner.input = owner.input.deleteCharAt(owner.input.length() - 1);
            }
        } else if (id == R.id.pass_cancel) {
            owner.exitScreen();
        }

    }
}
