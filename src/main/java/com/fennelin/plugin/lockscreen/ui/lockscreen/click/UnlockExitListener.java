/*
 * Ends the lock screen on unlock by casting the panel's activity to BaseActivity and calling exit,
 * so the host must be a BaseActivity.
 */
package com.fennelin.plugin.lockscreen.ui.lockscreen.click;

import android.support.v4.app.BaseActivity;

import com.fennelin.plugin.lockscreen.widget.UnlockView;

class UnlockExitListener implements UnlockView.OnUnlockListener{
	final ContentBarPanel panel;
	
	UnlockExitListener(ContentBarPanel contentBarPanel) {
		this.panel = contentBarPanel;
	}

	@Override
	public void onUnlock() {
		((BaseActivity)panel.getActivity()).exit();
	}
	
}
