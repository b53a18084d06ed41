/*
 * Opens the reply keyboard only for a logged-in user. When a touch gesture ends, it runs a login
 * check against the topic screen; if that passes, it focuses the touched view and forces the soft
 * keyboard up.
 */
package com.fennelin.ps.lockscreen.act;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fennelin.ps.library.bbs.R;
import com.fennelin.ps.lockscreen.util.LoginChecker;

class ReplyInputFocusListener implements View.OnTouchListener {
	final TopicDetailAct topicAct;

	ReplyInputFocusListener(TopicDetailAct topicDetailAct) {
		topicAct = topicDetailAct;
	}

	/**
	 * 登录检查通过后让回复框获取焦点，并弹出键盘
	 */
	@Override
	public boolean onTouch(View v, MotionEvent m) {
		int action = m.getAction();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			LoginChecker checker = new LoginChecker(topicAct, 0, R.string.finish_msg_before_release_reply);
			if (checker.checkLogin()) {
				InputMethodManager inputMethodManager = (InputMethodManager) topicAct
				        .getSystemService(Context.INPUT_METHOD_SERVICE);
				v.requestFocus();
				inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
			}
		}
		// Returning true consumes every touch event, so the view's own touch handling never runs;
		// that is why focus is requested by hand above.
		return true;
	}
}
