/*
 * First-time password setup with the same two-entry flow: the first completed entry is kept, and
 * the second is compared to it after trimming. On a match it shows a toast, saves the type and
 * password, dispatches an event message with code 28 and finishes with a slide-out transition. On
 * a mismatch it plays the switch feedback.
 */
package com.fennelin.plugin.lockscreen.ui.setting.password.screens;

import android.app.Activity;
import android.text.TextUtils;

import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.ui.setting.password.screens.PassSettings.PassType;
import com.fennelin.util.event.EventBus;
import com.fennelin.util.event.EventMessage;

// 密码设置
public class SetupScreen extends BasePassScreen {
    private String firstInput;

    public SetupScreen(Activity activity, PassType passType) {
        super(activity, passType);
        tipText.setText(passType == PassType.NUMBER ? "请输入数字密码"
                : "请绘制图形密码");
    }

    @Override
    public void exitScreen() {
        activity.finish();
        activity.overridePendingTransition(R.anim.plugin_anim_none, R.anim.plugin_anim_right_out);
    }

    @Override
    public void verifyInput() {
        // 第一次输入密码，记录输入内容
        if (TextUtils.isEmpty(firstInput)) {
            if (patternView != null)
                patternView.clearPattern();
            // This value stays set after a mismatch, so each later entry is compared with this
            // first one.
            firstInput = input.toString();
            tipText.setText(passType == PassType.NUMBER ? "请再次输入数字密码"
                    : "请再次绘制图形密码");
            
        } else {
            // 第二次输入密码
            if (!input.toString().trim().equals(firstInput)) {
                // 两次输入密码不一致，播放切换动画
            	
            	playFeedback();
                
            } else {
                // 设置密码成功，保存并退出当前密码设置界面
            	showToast("密码设置成功");
                PassSettings.savePassword(passType, firstInput);
                EventBus.getInstance().dispatch(new EventMessage(28, null));
                exitScreen();
            }
            
        }            
    }
}
