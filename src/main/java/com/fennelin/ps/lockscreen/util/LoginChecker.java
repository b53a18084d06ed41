/*
 * Guards an action behind login: checkLogin returns true when the stored user info has a value,
 * and otherwise shows a ConfirmDialog with the hint text and returns false. Confirming the dialog
 * calls onConfirmed, which opens UserInfoAct.
 */
package com.fennelin.ps.lockscreen.util;

import android.content.Context;

import com.fennelin.ls.common.module.common.user.UserManager;
import com.fennelin.plugin.lockscreen.ui.setting.activity.UserInfoAct;
import com.fennelin.ps.view.dialog.ConfirmDialog;

public class LoginChecker implements ConfirmDialog.ConfirmedCallback {

    Context context;

    int loginRequestCode;

    private int hintResId;

    public LoginChecker(Context context, int requestCode, int hintResId) {
        this.context = context;
        this.loginRequestCode = requestCode;
        this.hintResId = hintResId;
    }

    public boolean checkLogin() {
        boolean consumed = false;
        // The store is read on every call, so a login finished in the meantime counts at the next
        // check.
        if (UserManager.getInstance().getUserStore().readUserInfo().hasVal()) {
            consumed = true;
        } else {
            consumed = false;
            // The dialog does not block; false is returned before the user answers, so the caller
            // simply stops its action.
            new ConfirmDialog(context, this, context.getText(hintResId)).show();
        }
        return consumed;
    }

    @Override
    public void onConfirmed() {
        UserInfoAct.start(context, android.R.style.Theme_Light_NoTitleBar);
    }

}
