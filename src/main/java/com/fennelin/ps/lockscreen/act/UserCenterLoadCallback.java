/*
 * Callback for a user-info fetch that blocks the user center with a progress dialog. onStart shows
 * the dialog, onSuccess passes the UserInfo to the activity, and onFinish clears the fetching flag
 * and closes the dialog.
 */
package com.fennelin.ps.lockscreen.act;

import android.app.ProgressDialog;

import com.fennelin.ls.common.module.EmptyCallback;
import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;

class UserCenterLoadCallback extends EmptyCallback {
	final UserCenterAct activity;

	UserCenterLoadCallback(UserCenterAct userCenterAct) {
		this.activity = userCenterAct;
	}

	@Override
	public void onStart() {
		// The dialog is indeterminate and not cancelable, so the user can't dismiss it before
		// onFinish runs.
		activity.progressDialog = ProgressDialog.show(activity.getActivity(), "", "获取中...", true, false);
	}

	@Override
	public void onFinish() {
		activity.fetching = false;
		// The null check and reset let a repeated onFinish, or one without an onStart, pass
		// without touching a stale dialog.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
	}

	@Override
	public void onSuccess(Object result) {
		UserInfo userInfo = (UserInfo) result;
		activity.updateUserInfo(userInfo);
	}
}
