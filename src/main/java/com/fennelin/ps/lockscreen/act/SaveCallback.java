/*
 * Drives the user info save started by SaveClickListener: onStart shows a progress dialog stored
 * on the owner, onSuccess or onError reports the outcome, and onFinish clears the owner's saving
 * flag and dismisses the dialog. On an OK status the editor hides the keyboard and closes.
 */
package com.fennelin.ps.lockscreen.act;

import android.app.Activity;
import android.app.ProgressDialog;

import com.fennelin.ls.common.exception.ApiException;
import com.fennelin.ls.common.module.EmptyCallback;
import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.ls.common.constant.ResultCode;
import com.fennelin.ps.lockscreen.util.KeyboardUtils;
import com.fennelin.ps.lockscreen.util.ToastUtils;

class SaveCallback extends EmptyCallback {
    final SaveClickListener owner;

    SaveCallback(SaveClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
        owner.progressDialog = ProgressDialog.show(owner.activity.getActivity(), "", "修改中", true, false);
    }

    @Override
    public void onSuccess(Object object) {
        UserInfo userInfo = (UserInfo) object;
        // The response is treated as a UserInfo; any status other than ResultCode.OK shows the
        // server's message and leaves the editor open.
        if (userInfo.status == ResultCode.OK.code) {
            showToast("设置成功");
            Activity activity = owner.activity.getActivity();
            // Skipped when the activity is gone or already finishing, since the reply can arrive
            // after the screen has closed.
            if (activity != null && !activity.isFinishing()) {
                KeyboardUtils.hideKeyboardFromActivity(activity);
                activity.finish();
            }
        } else {
            ToastUtils.showResponseMessage(owner.activity.getActivity(), userInfo);
        }
    }

    private void showToast(String msg) {
        Activity activity = owner.activity.getActivity();
        if (activity != null && !activity.isFinishing()) {
            ToastUtils.showToast(msg, activity);
        }
    }

    @Override
    public void onError(ApiException e) {
        showToast("设置失败" + e.getError().localizedMessage);
    }

    @Override
    public void onFinish() {
        // Resetting saving here lets the next click start a new save, whichever way this one
        // ended.
        owner.saving = false;
        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
        }
    }
}
