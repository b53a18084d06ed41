/*
 * Handles the answer to a user-info request for the settings fragment. The bean is cast to
 * UserInfo and stored on the fragment, and only a result whose status is OK is shown and saved
 * through UserManager.
 */
package com.fennelin.plugin.lockscreen.ui.setting.component;

import com.fennelin.ls.common.constant.ResultCode;
import com.fennelin.ls.common.module.EmptyCallback;
import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.ls.common.module.common.user.UserManager;

class SettingUserInfoCallback extends EmptyCallback {

    final ToolSetSettingFrag frag;

    SettingUserInfoCallback(ToolSetSettingFrag frag) {
        this.frag = frag;
    }

    @Override
    public void onSuccess(Object bean) {
        frag.userInfo = (UserInfo) bean;
        if (frag.userInfo.status == ResultCode.OK.code) {
            frag.showUserInfo(frag.userInfo);
            UserManager.getInstance().saveUserInfo(frag.userInfo);
        }
    }
}
