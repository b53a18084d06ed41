/*
 * Reports the outcome of the profile update started by UserInfoAct.saveWithImage. onStart shows a
 * waiting toast and sets the activity's saving flag, and onFinish clears it so that saveInfo
 * accepts another tap. onSuccess and onError show the outcome, and success also closes the screen.
 * Every handler except onStart returns early once the activity is destroyed.
 */
package com.fennelin.plugin.lockscreen.ui.setting.activity;

import android.widget.Toast;

import com.fennelin.ls.common.constant.ResultCode;
import com.fennelin.ls.common.exception.ApiException;
import com.fennelin.ls.common.exception.ErrorCode;
import com.fennelin.ls.common.module.ResponseCallback;
import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.util.log.Logger;
import com.umeng.analytics.MobclickAgent;

class UserInfoCallback implements ResponseCallback {
    final UserInfoAct activity;

    UserInfoCallback(UserInfoAct act) {
        activity = act;
    }

    @Override
    public void onStart() {
        Toast.makeText(activity.getBaseContext(), "正在保存数据,请稍等...", Toast.LENGTH_LONG).show();
        activity.saving = true;
    }

    @Override
    public void onSuccess(Object obj) {
        if (activity.destroyed) {
            return;
        }

        UserInfo updatedInfo = (UserInfo) obj;
        // A null reply is reported with ResultCode.ERROR's message; otherwise the message for the
        // returned status follows 保存失败. Either way the screen stays open so the user can save
        // again.
        if (updatedInfo == null || updatedInfo.status != ResultCode.OK.code) {
            // 保存失败
            String message = "保存失败,"
                    + ResultCode.messageOf(updatedInfo == null ? ResultCode.ERROR.code : updatedInfo.status);
            Toast.makeText(activity.getBaseContext(), message, Toast.LENGTH_LONG).show();
            return;
        }

        // 保存成功
        MobclickAgent.onEvent(activity, "update_info");
        Toast.makeText(activity.getBaseContext(), "保存成功", Toast.LENGTH_LONG).show();
        // The screen closes through onBackAction, which also dispatches event 14.
        activity.onBackAction();
        Logger.info("Update UserInfo Success");
    }

    @Override
    public void onError(ApiException exception) {
        if (activity.destroyed) {
            return;
        }

        // 保存失败
        String message = null;
        // A missing connection gets its own message; every other error gets the generic retry
        // message.
        if (exception.getError() == ErrorCode.Network_NoConnected) {
            message = "当前网络不可用!";
        } else {
            message = "保存失败,请尝试重新保存!";
        }
        Toast.makeText(activity.getBaseContext(), message, Toast.LENGTH_LONG).show();
        exception.printStackTrace();
        Logger.info("Update UserInfo Failure");
    }

    @Override
    public void onFinish() {
        if (activity.destroyed) {
            return;
        }
        // Clearing saving lets saveInfo run again after a failed update.
        activity.saving = false;
    }

}
