/*
 * Checks the stored lock password, either a four-digit PIN typed on LockPassView or a pattern
 * drawn on LockPatternView, depending on the type saved in PassSettings. Input collects in
 * inputBuffer through PinInputListener or PatternListener, and checkInput compares it with the
 * saved password. A match clears the lock time and dispatches event 34, or 30 when returnToSetting
 * is set. A miss counts toward a limit and shows feedback; at the limit it stores a lock end time
 * that CountdownHandler counts down.
 */
package com.fennelin.plugin.lockscreen.ui.setting.password;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.base.PluginBaseFragment;
import com.fennelin.plugin.lockscreen.ui.setting.password.screens.PassSettings;
import com.fennelin.plugin.lockscreen.ui.setting.password.screens.PassSettings.PassType;
import com.fennelin.plugin.lockscreen.ui.setting.password.widget.LockPassView;
import com.fennelin.plugin.lockscreen.ui.setting.password.widget.LockPatternView;
import com.fennelin.util.event.EventBus;
import com.fennelin.util.event.EventMessage;

/**
 * 密码锁校验
 */
public class LockPassUnlockFragment extends PluginBaseFragment {

    private final int fragmentMode = 1;

    private ViewGroup passBanner;
    /**
     * These are package-private so the listeners, runnable and handler in this package can update
     * them.
     */
    TextView tipText;
    TextView wrongTimeText;
    /**
     * 表格形式键盘
     */
    LockPassView passView;
    /**
     * 图形密码
     */
    LockPatternView patternView;

    private Animation shakeAnim;
    private Vibrator vibrator;

    /**
     * Read once in initContent, so a password changed while this fragment is open is not seen.
     */
    private String savedPass;
    private PassType passType;
    /**
     * Counts misses since the last reset; it goes back to 0 on reaching passwordLength, in
     * checkInput for patterns and in ShakeAnimListener for PINs.
     */
    int wrongCount;
    //-------------------------------------------------------------------------
    private boolean returnToSetting;//判断此界面是否是从密码设置界面过来

    /**
     * returnToSetting starts false, so a correct entry dispatches 34 unless the flag is changed.
     */
    public LockPassUnlockFragment() {
        this.returnToSetting = false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.ls_setting_password_unlock;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        passBanner = (ViewGroup) findView(R.id.pass_banner);
        tipText = (TextView) findView(R.id.pass_tiptxt);
        wrongTimeText = (TextView) findView(R.id.pass_wrongtime);

        findView(R.id.pass_cancel).setOnClickListener(keyClickListener);
        View delView = findView(R.id.pass_del);
        delView.setOnClickListener(keyClickListener);

        this.passView = (LockPassView) findView(R.id.pass_view);
        this.passView.setOnPasswordEnteredListener(passListener);

        // animation.
        this.shakeAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.plugin_shake);
        this.shakeAnim.setAnimationListener(new ShakeAnimListener(this));

        this.vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        this.patternView = (LockPatternView) findView(R.id.pattern_view);
        this.patternView.setOnPatternListener(patternListener);
        this.patternView.setTactileFeedbackEnabled(true);

        this.savedPass = PassSettings.getPassword();
        this.passType = PassSettings.getPassType();

        // Any type other than PATTERN, NONE included, shows the numeric keypad.
        if (passType == PassType.PATTERN) {
            tipText.setText("请绘制图形密码");
            delView.setVisibility(View.GONE);
            passBanner.setVisibility(View.GONE);
            passView.setVisibility(View.GONE);
            patternView.setVisibility(View.VISIBLE);
        } else {
            tipText.setText("请输入数字密码");
            delView.setVisibility(View.VISIBLE);
            passBanner.setVisibility(View.VISIBLE);
            passView.setVisibility(View.VISIBLE);
            patternView.setVisibility(View.GONE);
        }

        long wrongTime = PassSettings.getPasswordTime();
        // A positive stored time is the lock end from an earlier run of misses; a success stores
        // -1. Within lockTimeout of that end the countdown starts. If the end has already passed,
        // remain is negative, so the first tick turns input back on at once.
        if (wrongTime > 0) {
            long remain = wrongTime - System.currentTimeMillis();
            if (remain < PassSettings.lockTimeout) {
                this.passView.setInputEnabled(false);
                handler.sendEmptyMessage(1);//计时
            }
        }
    }

    /**
     * getChildAt gives null past the last child, so position must be below the banner's child
     * count.
     */
    public void setDotState(int position, boolean chose) {
        ImageView iv = (ImageView) passBanner.getChildAt(position);
        iv.setSelected(chose);
    }

    public void clearDots() {
        int cnt = passBanner.getChildCount();
        for (int i = 0; i < cnt; i++) {
            passBanner.getChildAt(i).setSelected(false);
        }
    }

    @Override
    public void onDestroy() {
        this.handler.removeMessages(1);
        super.onDestroy();
    }

    /**
     * Compares the trimmed buffer with savedPass; a null savedPass never matches.
     */
    final void checkInput() {
        // 检验
        String inputpass = this.inputBuffer.toString().trim();
        if (inputpass.equals(savedPass)) {
            PassSettings.setPasswordTime(-1);
            if (returnToSetting) {
                EventBus.getInstance().dispatch(new EventMessage(30, null));//从设置界面过来
            } else {
                EventBus.getInstance().dispatch(new EventMessage(34, null));
            }
        } else {
            this.passView.setInputEnabled(false);//出现shake动画，不可接收输入
            // Pattern only: it locks the pattern view and clears the wrong mark after one second,
            // and that clear also resets the tip to the pattern prompt.
            if (passType == PassType.PATTERN) {
                showWrongPattern(false);
            }
            this.wrongCount++;
            // The limit reuses passwordLength. The lock end is now plus lockTimeout, and message 1
            // starts CountdownHandler, which keeps both inputs off until then.
            if (wrongCount == PassSettings.passwordLength) {
                // 错误次数达到上限，禁用输入
                PassSettings.setPasswordTime(System.currentTimeMillis() + PassSettings.lockTimeout);
                this.handler.sendEmptyMessage(1);
                Toast.makeText(getActivity(), "请稍后再试", Toast.LENGTH_SHORT).show();
                // The number path resets the count when its shake ends; the pattern path has no
                // shake, so it resets here.
                if (passType != PassType.NUMBER) {
                    this.wrongCount = 0;
                }
            } else {
                // Shows the tries left; for example, a limit of 4 after one miss shows 3.
                wrongTimeText.setText(String.format("你还能输入%s次", PassSettings.passwordLength - wrongCount));
            }
            // The shake runs through ShakeAnimListener, which turns the keypad back on when it
            // ends unless the limit was hit; the vibration is a single 50 ms pulse.
            if (passType == PassType.NUMBER) {
                this.passBanner.startAnimation(shakeAnim);
                // 震动
                vibrator.vibrate(this.vibratePattern, -1);
            }
        }
    }

    /**
     * With inputEnabled true the view stays live, as for a one-cell touch. Removing the pending
     * clear first means only one clear is queued and its one-second delay restarts.
     */
    void showWrongPattern(boolean inputEnabled) {
        if (!inputEnabled) {
            patternView.disableInput();
        }
        // 标记错误
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        patternView.removeCallbacks(this.clearPatternTask);
        patternView.postDelayed(this.clearPatternTask, 1000);
    }
    //-------------------------------------------------------------------------
    // data

    StringBuffer inputBuffer = new StringBuffer();

    /**
     * Vibrator timing: no delay, then 50 ms on; the -1 repeat index plays it once.
     */
    private long[] vibratePattern = {0, 50};

    //-------------------------------------------------------------------------
    // action

    Runnable clearPatternTask = new ClearPatternRunnable(this);

    protected LockPatternView.OnPatternListener patternListener = new PatternListener(this);

    LockPassView.OnPasswordEnteredListener passListener = new PinInputListener(this);

    // click
    View.OnClickListener keyClickListener = new UnlockKeyClickListener(this);

    //
    Handler handler = new CountdownHandler(this);
}
