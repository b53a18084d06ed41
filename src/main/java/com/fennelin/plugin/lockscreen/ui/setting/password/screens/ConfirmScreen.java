/*
 * Confirmation screen: it loads the stored password and type, shows the matching layout and
 * prompt, and checks each completed entry against the stored password. A wrong entry shakes the
 * top bar and changes the prompt. A match finishes the activity and then dispatches an event
 * message with code 27.
 */
package com.fennelin.plugin.lockscreen.ui.setting.password.screens;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.ui.setting.password.screens.PassSettings.PassType;
import com.fennelin.util.event.EventBus;
import com.fennelin.util.event.EventMessage;

// 确认密码
public class ConfirmScreen extends BasePassScreen {
    private String savedPassword;
    private PassType currentType;
    private Animation shakeAnim;

    public ConfirmScreen(Activity activity, PassType passType) {
        super(activity, passType);
        savedPassword = PassSettings.getPassword();
        currentType = PassSettings.getPassType();
        String tipTxt = "确认密码";
        if (currentType == PassType.PATTERN) {
            tipTxt = "确认图形密码";
        }
        tipText.setText(tipTxt);
        // Re-applies the layout for the stored type, replacing the one the base constructor set
        // from the passType argument.
        updateLayout(currentType);
        // 密码错误动画效果
        shakeAnim = AnimationUtils.loadAnimation(activity, R.anim.plugin_shake);
        shakeAnim.setAnimationListener(new ShakeAnimListener(this));
    }

    @Override
    protected void playFeedback() {
        topBar.startAnimation(shakeAnim);
    }

    @Override
    public void exitScreen() {
        activity.finish();
    }

    @Override
    public void verifyInput() {
        // String.equals returns false for a null savedPassword, so when nothing is stored no entry
        // ever matches.
        if (!input.toString().trim().equals(savedPassword)) {
            playFeedback();
            
            tipText.setText(currentType == PassType.NUMBER ? "请重新输入密码"
                    : "请重新绘制图形密码");
            
        } else {
            // 密码验证正确
            exitScreen();
            // Dispatched after exitScreen has already called finish on the activity.
            EventBus.getInstance().dispatch(new EventMessage(27, null));
        }
    }
}
