/*
 * Handles the delete and cancel keys of the unlock screen.
 */
package com.fennelin.plugin.lockscreen.ui.setting.password;

import android.view.View;

import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.base.PluginBaseActivity;

class UnlockKeyClickListener implements View.OnClickListener {
    final LockPassUnlockFragment fragment;

    UnlockKeyClickListener(LockPassUnlockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Cancel calls the hosting activity's onBackAction, so the fragment must sit in a
        // PluginBaseActivity.
        if (id == R.id.pass_del) {
            // 删除
            if (fragment.inputBuffer.length() != 0) {
                // The dot is cleared before the digit so its index is the digit being removed; an
                // empty buffer is left alone.
                fragment.setDotState(fragment.inputBuffer.length() - 1, false);
                fragment.inputBuffer = fragment.inputBuffer.deleteCharAt(fragment.inputBuffer.length() - 1);
            }

        } else if (id == R.id.pass_cancel) {
            ((PluginBaseActivity) fragment.getActivity()).onBackAction();
        }
    }
}
