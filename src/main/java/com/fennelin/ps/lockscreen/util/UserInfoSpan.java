/*
 * Makes a run of text clickable so that a tap opens the user center for the given user, drawn in
 * the given color with no underline.
 */
package com.fennelin.ps.lockscreen.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;

public class UserInfoSpan extends ClickableSpan {
    UserInfo userInfo;
    private int color;

    public UserInfoSpan(UserInfo userInfo, int color) {
        this.userInfo = userInfo;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(color);
        // This replaces ClickableSpan's default link look, which would underline the text.
        tp.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        Navigator.openUserCenter(widget.getContext(), userInfo);
    }
}
