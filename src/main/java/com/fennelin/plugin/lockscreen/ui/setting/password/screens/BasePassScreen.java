/*
 * Base for the password screens. It binds the activity's top bar, dot row, number pad, pattern
 * view and delete and cancel buttons, and hands their events to shared listener objects that write
 * into the input buffer and call the subclass's verifyInput or exitScreen. Number pad keys fill
 * the input one character at a time, while a pattern replaces it whole. Subclasses decide what a
 * completed input means and how to exit, and the base supplies dot, toast, error and feedback
 * helpers.
 */
package com.fennelin.plugin.lockscreen.ui.setting.password.screens;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.ui.setting.password.screens.PassSettings.PassType;
import com.fennelin.plugin.lockscreen.ui.setting.password.widget.LockPassView;
import com.fennelin.plugin.lockscreen.ui.setting.password.widget.LockPatternView;

// 密码输入界面基类
public abstract class BasePassScreen {
    protected Activity activity;
    protected PassType passType;
    /**
     * Shared with the listener classes, which append to it, delete from it or replace it; it is
     * reset to empty after each four-key number entry.
     */
    protected StringBuffer input = new StringBuffer();
    protected View topBar;
    // NumberPad 输入监听
    LockPassView.OnPasswordEnteredListener inputListener = new PassInputListener(this);
    /**
     * Posted by showError to restore the pattern view; the pattern listener removes it when a new
     * gesture starts or the pattern is cleared.
     */
    Runnable resetRunnable = new ResetPatternRunnable(this);
    // PatternLock 输入监听
    protected LockPatternView.OnPatternListener patternListener = new PatternInputListener(this);
    View.OnClickListener clickListener = new ActionClickListener(this);
    protected TextView tipText;
    protected ViewGroup passBanner;
    protected TextView tipText2;
    protected LockPassView passView;
    protected LockPatternView patternView;
    protected View deleteButton;
    private PassViewSwitcher switcher;


    /**
     * Field initializers have already built the listeners, so they can be attached here. The views
     * must be found before updateLayout, which changes their visibility, and the switcher is built
     * last from views found above.
     */
    public BasePassScreen(Activity activity, PassType passType) {
        this.activity = activity;
        setPassType(passType);
        findView(R.id.pass_cancel).setOnClickListener(clickListener);
        topBar = findView(R.id.pass_topbar);
        tipText = (TextView) findView(R.id.pass_topbar_tiptxt);
        passBanner = (ViewGroup) findView(R.id.pass_topbar_passbanner);
        tipText2 = (TextView) findView(R.id.pass_topbar_tiptxt2);
        passView = (LockPassView) findView(R.id.pass_view);
        passView.setOnPasswordEnteredListener(inputListener);
        patternView = (LockPatternView) findView(R.id.pattern_view);
        patternView.setOnPatternListener(patternListener);
        patternView.setTactileFeedbackEnabled(true);
        deleteButton = findView(R.id.pass_del);
        deleteButton.setOnClickListener(clickListener);
        updateLayout(passType);
        switcher = new PassViewSwitcher(topBar, tipText2, passView, patternView);
    }

    private View findView(int resId) {
        return activity.findViewById(resId);
    }

    /**
     * PATTERN shows only the pattern view and keeps the dot row's space by making it INVISIBLE;
     * NUMBER and NONE show the number pad, the delete button and the dots.
     */
    protected void updateLayout(PassType passType) {
        if (passType == PassType.PATTERN) {
            deleteButton.setVisibility(View.GONE);
            passView.setVisibility(View.GONE);
            passBanner.setVisibility(View.INVISIBLE);
            patternView.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            passView.setVisibility(View.VISIBLE);
            passBanner.setVisibility(View.VISIBLE);
            patternView.setVisibility(View.GONE);
        }
    }

    public void setPassType(PassType passType) {
        this.passType = passType;
    }

    /**
     * position indexes the dot row's children, so it must lie within 0 to childCount - 1, and each
     * child must be an ImageView for the cast.
     */
    protected void setDotSelected(int position, boolean isSelected) {
        ((ImageView) passBanner.getChildAt(position)).setSelected(isSelected);
    }

    protected void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * When resetInput is false, the pattern view is also locked until the reset runs. Any pending
     * reset is removed first so only one is queued; it then runs after 1000 ms, re-enabling and
     * clearing the pattern.
     */
    protected void showError(boolean resetInput) {
        if (!resetInput)
            patternView.disableInput();
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        patternView.removeCallbacks(resetRunnable);
        patternView.postDelayed(resetRunnable, 1000L);
    }

    /**
     * By default this plays the switcher's paired animations; ConfirmScreen overrides it with a
     * shake.
     */
    protected void playFeedback() {
        switcher.playSwitch();
    }

    // 退出当前 Screen
    public abstract void exitScreen();

    // 验证密码输入
    public abstract void verifyInput();
}
