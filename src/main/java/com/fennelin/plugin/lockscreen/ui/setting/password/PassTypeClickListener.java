/*
 * Chooses which password operation to open when a type option is tapped, always recording the
 * tapped type in act.passType first.
 */
package com.fennelin.plugin.lockscreen.ui.setting.password;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.ui.setting.password.screens.PassSettings;
import com.fennelin.plugin.lockscreen.ui.setting.password.screens.PassSettings.PassType;

class PassTypeClickListener implements View.OnClickListener {

    final LockPassAct act;

    PassTypeClickListener(LockPassAct act) {
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        PassType currentType = PassSettings.getPassType();
        String password = PassSettings.getPassword();

        // With no stored password, NONE just shows a toast and the other types go to setup (2).
        // With a stored password, NONE or a different type goes to confirm (1), and the stored
        // type again goes to reset (3). Example: with PATTERN stored, tapping the number option
        // opens key 1 with passType NUMBER.
        if (viewId == R.id.btn_unuse_pass) {
            act.passType = PassType.NONE;
            // 输入无密码
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(act, "密码已取消", Toast.LENGTH_SHORT).show();
                return;
            }
            act.openOperatePage(1);

        } else if (viewId == R.id.btn_number_pass) {
            act.passType = PassType.NUMBER;
            if (TextUtils.isEmpty(password)) {
                act.openOperatePage(2);

            } else if (currentType == PassType.NUMBER) {
                act.openOperatePage(3);

            } else {
                act.openOperatePage(1);
            }
        } else if (viewId == R.id.btn_pattern_pass) {
            act.passType = PassType.PATTERN;
            if (TextUtils.isEmpty(password)) {
                act.openOperatePage(2);

            } else if (currentType == PassType.PATTERN) {
                act.openOperatePage(3);

            } else {
                act.openOperatePage(1);
            }
        }
    }
}
