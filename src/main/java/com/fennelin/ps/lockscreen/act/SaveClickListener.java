/*
 * Save button handler for the user detail editor. It copies the edited text and spinner choices
 * into the editor's user info, rejects an introduction or interest text over 300 characters, skips
 * the request when the result equals the stored user info, and otherwise sends an update with a
 * SaveCallback. The saving flag and progressDialog are shared with that callback.
 */
package com.fennelin.ps.lockscreen.act;

import android.app.ProgressDialog;
import android.view.View;

import com.fennelin.ls.common.module.EmptyCallback;
import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.ls.common.module.common.user.UserManager;

class SaveClickListener implements View.OnClickListener {
    private EmptyCallback saveCallback;
    ProgressDialog progressDialog;
    /**
     * True from sending a request until SaveCallback.onFinish; while true, further clicks send
     * nothing.
     */
    boolean saving;
    final EditUserDetailInfoAct activity;

    SaveClickListener(EditUserDetailInfoAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The editor can open without user info; there is then nothing to save.
        if (activity.userInfo == null) {
            return;
        }
        activity.userInfo.introduction = activity.summaryEdit.getText().toString();
        // Length counts Java chars, so 301 characters is rejected; the field keeps the edited text
        // even when the check fails.
        if (activity.userInfo.introduction.length() > 300) {
            activity.showToastShort(String.format("简介不能超过%d个字", 300));
        } else {
            activity.userInfo.interested = activity.hobbyEdit.getText().toString();
            if (activity.userInfo.interested.length() > 300) {
                activity.showToastShort(String.format("兴趣标签不能超过%d个字", 300));
            } else {
                activity.userInfo.horoscope = (String) activity.constellationSpinner.getSelectedItem();
                activity.userInfo.bloodType = (String) activity.bloodTypeSpinner.getSelectedItem();
                UserInfo current = UserManager.getInstance().getUserInfo();
                if (current != null && current.equals(activity.userInfo)) {
                    activity.showToastShort("内容没有改变");
                } else {
                    if (!saving) {
                        saving = true;
                        saveCallback = new SaveCallback(this);
                        UserManager.getInstance().updateUserInfo(activity.userInfo, saveCallback);
                    }
                }
            }
        }

    }
}
