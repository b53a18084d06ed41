/*
 * Reacts to bus events for the password-type screen. Event 27 clears the stored password when the
 * tapped type is NONE and otherwise goes on to the setup page; event 28 only redraws the icons.
 */
package com.fennelin.plugin.lockscreen.ui.setting.password;

import android.widget.Toast;

import com.fennelin.plugin.lockscreen.ui.setting.password.screens.PassSettings;
import com.fennelin.plugin.lockscreen.ui.setting.password.screens.PassSettings.PassType;
import com.fennelin.util.event.EventListener;
import com.fennelin.util.event.EventMessage;

class PassEventListener implements EventListener {

    final LockPassAct act;

    PassEventListener(LockPassAct act) {
        this.act = act;
    }

    @Override
    public void onEvent(EventMessage msg) {
        switch (msg.getCode()) {
            case 27:
                // 选择不使用密码时清除已保存的密码
                if (act.passType == PassType.NONE) {
                    // Clearing saves type NONE with a null password, then refreshes so the NONE
                    // icon becomes selected.
                    PassSettings.savePassword(PassType.NONE, null);

                    act.refreshPassTypeSelection();
                    Toast.makeText(act, "密码已取消", Toast.LENGTH_SHORT).show();
                } else {
                    act.openOperatePage(2);
                }
                break;
            case 28:
                act.refreshPassTypeSelection();
                break;
        }
    }
}
