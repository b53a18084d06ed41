/*
 * A title bar that inflates a back button, a title and a right image button into this
 * LinearLayout. The right button is handed to callers to configure, while the back button is
 * handled here: a click calls onBackAction on the hosting activity. Callers set the title with
 * setTitle.
 */
package com.fennelin.plugin.lockscreen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.base.PluginBaseActivity;

/**
 * 插件TitleBar
 */
public class PluginTitleBar extends LinearLayout implements View.OnClickListener {
    private View backButton;
    private TextView titleView;
    private ImageView rightButton;

    public PluginTitleBar(Context context) {
        super(context);
        initViews();
    }

    public PluginTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PluginTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Because the layout is inflated with attachToRoot true, root is this view and the lookups
        // search the inflated children.
        View root = inflater.inflate(R.layout.plugin_titlebar, this, true);
        backButton = root.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) root.findViewById(R.id.title);
        rightButton = (ImageView) root.findViewById(R.id.btn_title_right);
    }

    public ImageView getRightButton() {
        return rightButton;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public View getBackButton() {
        return backButton;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            // The bar's context must be a PluginBaseActivity; any other context fails this cast.
            PluginBaseActivity activity = (PluginBaseActivity) getContext();
            activity.onBackAction();
        }
    }
}
