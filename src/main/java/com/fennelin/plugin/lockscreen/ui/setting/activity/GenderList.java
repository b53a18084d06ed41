/*
 * Fixed gender choices in index order Male then Fmale; UserInfoAct stores the pick at index i as
 * gender code i + 1.
 */
package com.fennelin.plugin.lockscreen.ui.setting.activity;

import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;

import java.util.ArrayList;

class GenderList extends ArrayList<UserInfo.Gender> {
    final UserInfoAct activity;

    GenderList(UserInfoAct act) {
        activity = act;
        add(UserInfo.Gender.Male);
        add(UserInfo.Gender.Fmale);
    }
}
