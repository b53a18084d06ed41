/*
 * Collects number pad keys into the screen's input, lighting one dot per character and verifying
 * once four characters are held.
 */
package com.fennelin.plugin.lockscreen.ui.setting.password.screens;

import com.fennelin.plugin.lockscreen.ui.setting.password.widget.LockPassView;

//PassInputListener NumberPad点击监听
//设置dot Selected，监听输入为4个字符时验证输入是否正确
class PassInputListener implements LockPassView.OnPasswordEnteredListener {
    final BasePassScreen owner;

    PassInputListener(BasePassScreen screen) {
        owner = screen;
    }

    @Override
    public void onPasswordEntered(String text) {
        // 最多支持4个字符输入
        owner.input.append(text);
        // 设置dot Selected
        owner.setDotSelected(owner.input.length() - 1, true);
        // 输入4个字符时验证
        if (owner.input.length() == 4) {
            // 恢复dot
            for (int i = 0; i < 4; i++) {
                owner.setDotSelected(i, false);
            }

            owner.verifyInput();
            // The buffer is replaced only after verifyInput has read it. For example, keys 1, 2,
            // 3, 4 give input "1234" and light dots 0 to 3; the dots are then cleared, the input
            // is verified, and an empty buffer is set.
            owner.input = new StringBuffer();
        }
    }
}
