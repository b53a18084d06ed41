/*
 * Shows a message with yes and no buttons, reports the choice through one of two callback styles,
 * then dismisses itself. Each constructor fills one callback field and leaves the other null, and
 * onClick calls whichever is set. The content view is built from message and buttonText only when
 * onCreate runs.
 */
package com.fennelin.ps.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fennelin.ps.library.bbs.R;

/**
 * 确认对话框
 */
public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Set only by the four-argument constructor; it receives both onConfirm and onCancel.
     */
    private ConfirmCallback confirmCallback;

    private CharSequence message;

    private CharSequence buttonText;

    /**
     * Set only by the three-argument constructor; with it, the no button fires no callback and
     * only dismisses.
     */
    private ConfirmedCallback confirmedCallback;

    /**
     * 确认对话框用户回调函数
     */
    public interface ConfirmCallback {
        /**
         * 确认按钮事件
         */
        void onConfirm();

        /**
         * 取消按钮事件
         */
        void onCancel();
    }

    /**
     * 只关心确认按钮的回调
     */
    public interface ConfirmedCallback {

        void onConfirmed();
    }

    /**
     * @param context 上下文
     * @param callback 回调函数
     * @param message 显示的提示信息
     * @param buttonText 确认按钮文字，为空时使用布局中的默认文字
     */
    public ConfirmDialog(final Context context, final ConfirmCallback callback, final CharSequence message, final CharSequence buttonText) {
        super(context, R.style.dialog_translucent);
        this.confirmCallback = callback;
        this.message = message;
        this.buttonText = buttonText;
    }

    public ConfirmDialog(final Context context, final ConfirmedCallback callback, final CharSequence message) {
        super(context, R.style.dialog_translucent);
        this.confirmedCallback = callback;
        this.message = message;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Unlike BaseDialog.onCreate, this does not call setCanceledOnTouchOutside(false), so the
        // platform default for outside touches stays.
        setContentView(createView());
    }

    @Override
    protected View createView() {
        final View contentView = getLayoutInflater().inflate(R.layout.dlg_confirm, null);
        final Button yes = (Button) contentView.findViewById(R.id.yes);
        yes.setOnClickListener(this);
        // TextUtils.isEmpty is true for null and for zero-length text, so both keep the layout's
        // own text; the three-argument constructor always leaves buttonText null.
        if(!TextUtils.isEmpty(buttonText)){
            yes.setText(buttonText);
        }
        contentView.findViewById(R.id.no).setOnClickListener(this);
        final TextView msg = (TextView) contentView.findViewById(R.id.msg);
        msg.setText(message);
        return contentView;
    }

    @Override
    protected void applyWindowSize() {
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        if (id == R.id.yes) {
            if (confirmCallback != null) confirmCallback.onConfirm();
            if (confirmedCallback != null) confirmedCallback.onConfirmed();
        } else if (id == R.id.no) {
            if (confirmCallback != null) confirmCallback.onCancel();
        }
        // Reached after either button and after its callbacks, so a callback runs while the dialog
        // is still showing.
        dismiss();
    }
}
