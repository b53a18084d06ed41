/*
 * Base for dialogs that build their content in createView during onCreate and turn off cancelling
 * on an outside touch. After each show the window is sized from the dlg_width and dlg_height
 * dimensions.
 */
package com.fennelin.ps.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fennelin.ps.library.bbs.R;

/**
 * 对话框基类
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(final Context context, final int theme) {
        super(context, theme);
    }

    protected abstract View createView();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        setContentView(createView());
        setCanceledOnTouchOutside(false);
    }

    protected void applyWindowSize() {
        getWindow().setLayout((int) getContext().getResources().getDimension(R.dimen.dlg_width), (int) getContext().getResources().getDimension(R.dimen.dlg_height));
    }

    public void show() {
        super.show();
        // This runs after super.show(), so the size is set on every show and, on the first show,
        // after onCreate has set the content.
        applyWindowSize();
    }
}
