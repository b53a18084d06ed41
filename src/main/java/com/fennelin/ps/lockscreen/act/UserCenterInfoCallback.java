/*
 * Receives the result of a user-info fetch for the user center without any progress UI. A success
 * hands the UserInfo to the activity, and onFinish clears the activity's fetching flag.
 */
package com.fennelin.ps.lockscreen.act;

import com.fennelin.ls.common.module.EmptyCallback;
import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;

class UserCenterInfoCallback extends EmptyCallback {
	final UserCenterAct activity;

	UserCenterInfoCallback(UserCenterAct userCenterAct) {
		this.activity = userCenterAct;
	}

	@Override
	public void onSuccess(Object result) {
		UserInfo userInfo = (UserInfo) result;
		activity.updateUserInfo(userInfo);
	}

	@Override
	public void onFinish() {
		activity.fetching = false;
	}
}
