/*
 * Base for dialogs whose content view comes from a subclass's createView, built in onCreate, with
 * touches outside the dialog not cancelling it. show sizes the window from the dlg_width and
 * dlg_height dimensions after the dialog is displayed. Subclasses can override updateWindowSize or
 * resize the window again after calling super.show.
 */
package com.fennelin.ls.library.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fennelin.ls.library.R;

public abstract class BaseDialog extends Dialog {
    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view = createView();
        setContentView(view);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 更新View大小（开发者可覆盖）
     */
    protected void updateWindowSize() {
        getWindow().setLayout((int) (getContext().getResources().getDimension(R.dimen.dlg_width)),
                (int) (getContext().getResources().getDimension(R.dimen.dlg_height)));
    }

    @Override
    public void show() {
        super.show();
        updateWindowSize();
    }

    //--------------------视图创建-------------------------------------
    protected abstract View createView();
}
