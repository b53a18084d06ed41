/*
 * Closes the toolbox through SettingActivity.onBackAction when the toolset_close view is clicked;
 * clicks on other views are ignored.
 */
package com.fennelin.plugin.lockscreen.ui.setting.activity;

import android.view.View;

import com.fennelin.ls.library.R;

/**
 * 工具箱关闭监听
 */
class ToolSetCloseListener implements View.OnClickListener {
    final SettingActivity activity;// 宿主引用

    ToolSetCloseListener(SettingActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolset_close) {
            activity.onBackAction();
        }
    }

}
