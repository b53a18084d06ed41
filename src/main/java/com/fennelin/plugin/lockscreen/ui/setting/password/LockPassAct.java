/*
 * Lets the user choose no password, a numeric PIN or a drawn pattern for the lock screen. A tap on
 * an option is handled by PassTypeClickListener, which records the tapped type in passType and
 * opens LockPassOperateAct with an operation key. Bus events 27 and 28 come back here through
 * PassEventListener. It clears the password, goes on to setup, or just redraws the selection icons
 * from the stored settings. Closing the screen removes those listeners and dispatches event 10.
 */
package com.fennelin.plugin.lockscreen.ui.setting.password;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.base.PluginBaseActivity;
import com.fennelin.plugin.lockscreen.ui.setting.password.screens.PassSettings;
import com.fennelin.plugin.lockscreen.ui.setting.password.screens.PassSettings.PassType;
import com.fennelin.plugin.lockscreen.widget.PluginTitleBar;
import com.fennelin.util.event.EventBus;
import com.fennelin.util.event.EventListener;
import com.fennelin.util.event.EventMessage;

/**
 * 密码锁
 */
public class LockPassAct extends PluginBaseActivity {

    /**
     * This is the type last tapped, not the stored one; it is sent to the operate page and read
     * again by PassEventListener when event 27 arrives.
     */
    PassType passType;

    private View numberPassBtn;
    private ImageView numberPassIcon;
    private View patternPassBtn;
    private ImageView patternPassIcon;
    private View unusedPassBtn;
    private ImageView unusedPassIcon;

    @Override
    public int getLayoutResId() {
        return R.layout.plugin_password;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        PluginTitleBar titlebar = (PluginTitleBar) this.findViewById(R.id.titlebar);
        titlebar.setTitle("密码锁");

        this.unusedPassBtn = this.findViewById(R.id.btn_unuse_pass);
        unusedPassBtn.setOnClickListener(clickListener);
        unusedPassIcon = (ImageView) findViewById(R.id.btn_unuse_pass_icon);

        this.numberPassBtn = this.findViewById(R.id.btn_number_pass);
        this.numberPassBtn.setOnClickListener(clickListener);
        this.numberPassIcon = (ImageView) this.findViewById(R.id.btn_number_pass_icon);

        this.patternPassBtn = this.findViewById(R.id.btn_pattern_pass);
        this.patternPassBtn.setOnClickListener(clickListener);
        this.patternPassIcon = (ImageView) this.findViewById(R.id.btn_pattern_pass_icon);

        this.refreshPassTypeSelection();
        this.registerEvents();
    }

    /**
     * Exactly one icon is selected, chosen from the type stored in PassSettings rather than from
     * passType.
     */
    final void refreshPassTypeSelection() {
        PassType type = PassSettings.getPassType();
        unusedPassIcon.setSelected(type == PassType.NONE);
        numberPassIcon.setSelected(type == PassType.NUMBER);
        patternPassIcon.setSelected(type == PassType.PATTERN);
    }

    @Override
    protected void onDestroy() {
        this.unregisterEvents();
        EventBus.getInstance().dispatch(new EventMessage(10, null));
        super.onDestroy();
    }

    private void registerEvents() {
        // The EventBus singleton holds eventListener, which holds this activity, so each add here
        // is matched by a remove in onDestroy.
        EventBus.getInstance().addListener(27, eventListener);
        EventBus.getInstance().addListener(28, eventListener);
    }

    private void unregisterEvents() {
        EventBus.getInstance().removeListener(27, eventListener);
        EventBus.getInstance().removeListener(28, eventListener);
    }

    //-------------------------------------------------------------------------
    // action
    View.OnClickListener clickListener = new PassTypeClickListener(this);

    EventListener eventListener = new PassEventListener(this);

    /**
     * Key 1 opens ConfirmScreen, 2 opens SetupScreen and 3 opens ResetScreen; passType is read at
     * call time, so it must be set before this call.
     */
    void openOperatePage(final int operateKey) {
        Intent intent = new Intent();
        intent.setClass(this, LockPassOperateAct.class);
        intent.putExtra("OPERATE_PASS_KEY", operateKey);
        intent.putExtra("OPERATE_PASS_TYPE", passType);
        startActivity(intent);
    }

    //-------------------------------------------------------------------------
    @Override
    public void onBackAction() {
        this.finish();
        this.overridePendingTransition(R.anim.plugin_anim_none, R.anim.plugin_anim_right_out);
    }
}
