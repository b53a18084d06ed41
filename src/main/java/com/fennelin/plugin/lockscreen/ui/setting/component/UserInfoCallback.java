/*
 * Event listener registered by ToolSetSettingFrag on event id 14. It takes the UserInfo carried by
 * the message, stores it on the fragment and redraws the profile; a null message or one without
 * data is ignored.
 */
package com.fennelin.plugin.lockscreen.ui.setting.component;

import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.util.event.EventListener;
import com.fennelin.util.event.EventMessage;

class UserInfoCallback implements EventListener {

    final ToolSetSettingFrag fragment;

    UserInfoCallback(ToolSetSettingFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(EventMessage message) {
        if (message == null || message.getData() == null) return;
        fragment.userInfo = (UserInfo) message.getData();
        fragment.showUserInfo(fragment.userInfo);
    }

}
