/*
 * A styled dialog with a title, a content view supplied by the caller, and left and right buttons
 * that can be hidden. Callers set the title and content view, and may call hideButtons, before the
 * dialog is first shown. onCreate then inflates the layout, widens the window to 90% of the screen
 * width and copies the stored values into the views. setContentView(View) is overridden to store
 * the view for the custom area, while onCreate's call with a layout id still goes to Dialog's own
 * overload.
 */
package com.fennelin.plugin.lockscreen.ui.setting.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennelin.ls.library.R;

public final class HomeKeyStepDialog extends Dialog {
    private Activity activity;

    private String title;
    private String leftButtonText;
    private String rightButtonText;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;

    private TextView titleView;
    private LinearLayout customArea;
    private TextView leftButton;
    private TextView rightButton;
    private View contentView;
    /**
     * Buttons show by default; hideButtons clears this, and bindViews then hides the whole button
     * group.
     */
    private boolean showButtons = true;

    public HomeKeyStepDialog(Activity context) {
        super(context, R.style.lock_home_key_dialog);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the dialog don't close it.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dlg_lock_home_key_step);

        Display display = activity.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        // A 1080-pixel-wide screen gives a dialog 972 pixels wide; the cast drops any fraction.
        p.width = (int) (display.getWidth() * 0.9); // 宽度设置为屏幕的0.9
        getWindow().setAttributes(p);

        bindViews();
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.title);
        customArea = (LinearLayout) findViewById(R.id.custom_area);
        leftButton = (TextView) findViewById(R.id.btn_left);
        rightButton = (TextView) findViewById(R.id.btn_right);

        titleView.setText(title);
        // contentView must be set before the dialog is created, or there is nothing valid to add;
        // it fills the area's width and wraps its height.
        customArea.addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (showButtons) {
            leftButton.setText(leftButtonText);
            leftButton.setOnClickListener(leftListener);
            rightButton.setText(rightButtonText);
            rightButton.setOnClickListener(rightListener);
        } else {
            findViewById(R.id.btn_group).setVisibility(View.GONE);
        }
    }

    /**
     * Takes effect only when called before onCreate, since bindViews copies the title into the
     * view once.
     */
    public void setTitleText(String title) {
        this.title = title;
    }

    @Override
    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void hideButtons() {
        this.showButtons = false;
    }

}
