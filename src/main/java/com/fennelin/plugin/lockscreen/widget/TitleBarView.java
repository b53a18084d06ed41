/*
 * A shared title bar inflated into this LinearLayout, with a title, a left button and left text, a
 * right button and right text, and an extra "subjoin" button. The left controls are handled here:
 * a click hides the keyboard and calls onBackAction on the hosting PluginBaseActivity. The right
 * and subjoin controls only forward clicks to listeners that callers set. Both text views start
 * hidden and appear when text is set, and setting an icon on the right or subjoin button shows it
 * if it was GONE.
 */
package com.fennelin.plugin.lockscreen.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.base.PluginBaseActivity;

/**
 * 公用titlebar
 */
public final class TitleBarView extends LinearLayout implements View.OnClickListener {
    private ImageButton leftButton;
    private ImageButton rightButton;
    private ImageButton subjoinButton;
    private TextView titleView;
    private TextView leftTextView;
    private TextView rightTextView;

    /**
     * The ids of the three buttons, so that a listener shared between them can tell which one was
     * clicked.
     */
    public static final int LEFT_BUTTON_ID = R.id.title_left_button;
    public static final int RIGHT_BUTTON_ID = R.id.title_right_button;
    public static final int SUBJOIN_BUTTON_ID = R.id.title_subjoin_button;

    public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(getContext());
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(getContext());
    }

    public TitleBarView(Context context) {
        super(context);
        init(getContext());
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.plugin_common_titlebar, this, true);
        titleView = (TextView) root.findViewById(R.id.title_text_view);
        // Clears any title text supplied by the layout until setTitle or setTitleRes is called.
        titleView.setText("");

        leftButton = (ImageButton) root.findViewById(R.id.title_left_button);
        leftButton.setOnClickListener(this);

        leftTextView = (TextView) root.findViewById(R.id.title_left_txt);
        leftTextView.setOnClickListener(this);
        leftTextView.setVisibility(GONE);

        // The right controls and the subjoin button get no listener here; callers add one through
        // setRightClickListener and setSubjoinClickListener.
        rightButton = (ImageButton) root.findViewById(R.id.title_right_button);
        subjoinButton = (ImageButton) root.findViewById(R.id.title_subjoin_button);
        rightTextView = (TextView) root.findViewById(R.id.title_right_txt);
        rightTextView.setVisibility(GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleRes(int id) {
        String title = getResources().getString(id);
        titleView.setText(title);
    }

    /**
     * One listener serves both the right icon and the right text.
     */
    public void setRightClickListener(OnClickListener l) {
        rightButton.setOnClickListener(l);
        rightTextView.setOnClickListener(l);
    }

    public void setSubjoinClickListener(OnClickListener l) {
        subjoinButton.setOnClickListener(l);
    }

    public void setLeftIcon(int resId) {
        leftButton.setImageResource(resId);
    }

    public void setRightIcon(int resId) {
        // Only a GONE button is shown again; an INVISIBLE one keeps its visibility and just gets
        // the new icon.
        if (rightButton.getVisibility() == View.GONE) {
            setRightVisibility(View.VISIBLE);
        }
        rightButton.setImageResource(resId);
    }

    public void setSubjoinIcon(int resId) {
        if (subjoinButton.getVisibility() == View.GONE) {
            setSubjoinVisibility(View.VISIBLE);
        }
        subjoinButton.setImageResource(resId);
    }

    /**
     * Shows the text without changing the left button's visibility.
     */
    public void setLeftText(String text) {
        leftTextView.setVisibility(View.VISIBLE);
        leftTextView.setText(text);
    }

    public void setRightTextRes(int resId) {
        setRightText(getResources().getString(resId));
    }

    public void setRightText(String text) {
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(text);
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public void setRightVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    public void setSubjoinVisibility(int visibility) {
        subjoinButton.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // Only the left controls are registered with this listener, so only they arrive here.
        if (v.getId() == R.id.title_left_button || v.getId() == R.id.title_left_txt) {
            // A context that is not an Activity ignores the click, and an Activity that is not a
            // PluginBaseActivity fails the cast below. The keyboard is hidden before the back
            // action runs.
            if (getContext() instanceof Activity) {
                hideKeyboard();
                PluginBaseActivity activity = (PluginBaseActivity) getContext();
                activity.onBackAction();
            }
        }
    }

    /**
     * Hides the soft keyboard for this view's window, using flags 0.
     */
    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getWindowToken(), 0);
    }

}
