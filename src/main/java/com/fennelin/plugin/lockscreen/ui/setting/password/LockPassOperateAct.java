/*
 * Builds one password screen from the intent extras, whose keys come from
 * LockPassAct.openOperatePage, and forwards the back action to that screen.
 */
package com.fennelin.plugin.lockscreen.ui.setting.password;

import android.os.Bundle;

import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.base.PluginBaseActivity;
import com.fennelin.plugin.lockscreen.ui.setting.password.screens.BasePassScreen;
import com.fennelin.plugin.lockscreen.ui.setting.password.screens.ConfirmScreen;
import com.fennelin.plugin.lockscreen.ui.setting.password.screens.PassSettings.PassType;
import com.fennelin.plugin.lockscreen.ui.setting.password.screens.ResetScreen;
import com.fennelin.plugin.lockscreen.ui.setting.password.screens.SetupScreen;

/**
 * 密码操作页面
 */
public class LockPassOperateAct extends PluginBaseActivity {

    /**
     * 操作逻辑
     */
    private BasePassScreen operation;

    //-------------------------------------------------------------------------

    @Override
    public int getLayoutResId() {
        return R.layout.ls_setting_password_operate;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        int operateKey = this.getIntent().getIntExtra("OPERATE_PASS_KEY", -1);
        PassType passType = (PassType) this.getIntent().getSerializableExtra("OPERATE_PASS_TYPE");
        // An absent key reads as -1 and falls to default, which finishes the activity and leaves
        // operation null; passType is null if its extra is missing.
        switch (operateKey) {
            case 1:
                operation = new ConfirmScreen(this, passType);
                break;
            case 2:
                operation = new SetupScreen(this, passType);
                break;
            case 3:
                operation = new ResetScreen(this, passType);
                break;
            default:
                this.finish();
                break;
        }

    }

    @Override
    public void onBackAction() {
        // The null check covers the unknown-key case; back handling is otherwise left to the
        // screen's exitScreen, so this activity does not finish itself here.
        if (operation != null) {
            operation.exitScreen();
        }
    }
}
