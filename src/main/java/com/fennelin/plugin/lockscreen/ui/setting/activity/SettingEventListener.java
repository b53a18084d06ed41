/*
 * Reacts to bus events for SettingActivity. Code 10 shows the animator and, when the settings
 * fragment exists, refreshes its password hint; code 11 hides the animator; other codes are
 * ignored. UserInfoAct dispatches code 10 when it is destroyed.
 */
package com.fennelin.plugin.lockscreen.ui.setting.activity;

import com.fennelin.util.event.EventListener;
import com.fennelin.util.event.EventMessage;

/**
 * 事件监听器
 */
class SettingEventListener implements EventListener {
    final SettingActivity activity; // 宿主引用

    SettingEventListener(SettingActivity act) {
        activity = act;
    }

    @Override
    public void onEvent(EventMessage msg) {
        switch (msg.getCode()) {
            case 10:
                activity.animator.show();
                if (activity.settingFrag != null) {
                    activity.settingFrag.updatePasswordHint();
                }
                break;
            case 11:
                activity.animator.hide();
                break;
        }
    }
}
