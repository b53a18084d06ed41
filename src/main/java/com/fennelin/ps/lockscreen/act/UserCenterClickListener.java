/*
 * Handles a click on the user-center action button, which only acts when the page shows another
 * user. If the page was opened from a private chat, it closes the page. Otherwise, after a login
 * check passes, it opens a one-to-one letter with the shown user.
 */
package com.fennelin.ps.lockscreen.act;

import android.view.View;

import com.fennelin.ps.library.bbs.R;
import com.fennelin.ps.lockscreen.util.LoginChecker;
import com.fennelin.ps.lockscreen.util.Navigator;

class UserCenterClickListener implements View.OnClickListener {
	final UserCenterAct activity;

	UserCenterClickListener(UserCenterAct userCenterAct) {
		this.activity = userCenterAct;
	}

	@Override
	public void onClick(View v) {
		if (!activity.isSelf) { // 查看他人详情页
			if (activity.fromChat) { // 当前已经是从私信列表进来的，就退出用户中心
				activity.getActivity().finish();
			} else {
				LoginChecker checker = new LoginChecker(activity, 0, R.string.finish_msg_before_private_letter);
				if (checker.checkLogin()) {
					Navigator.openOneToOneLetter(activity.getActivity(), activity.centerInfo.userInfo); // 打开私信
				}
			}
		}
	}
}
