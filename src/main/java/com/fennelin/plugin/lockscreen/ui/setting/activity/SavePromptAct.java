/*
 * Shows a save prompt and reports the choice through the activity result: the save button returns
 * 6 and the don't-save button returns 7. The background frame and the cancel button skip
 * setResult, so the caller receives the default cancelled result. Every click then closes the
 * screen through onBackAction.
 */
package com.fennelin.plugin.lockscreen.ui.setting.activity;

import android.os.Bundle;
import android.view.View;

import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.base.PluginBaseActivity;

/**
 * 保存编辑的效果
 */
public final class SavePromptAct extends PluginBaseActivity implements
        View.OnClickListener {

    @Override
    public int getLayoutResId() {
        return R.layout.plugin_save_prompt;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        bindClickListeners();
    }

    /**
     * 绑定监听事件
     */
    private void bindClickListeners() {
        findViewById(R.id.frame_layout).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_dont_save).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_save) {
            setResult(6);
        } else if (id == R.id.btn_dont_save) {
            setResult(7);
        }
        onBackAction();
    }

    @Override
    public void onBackAction() {
        // Shared by button clicks and the back action. It finishes the screen and slides it
        // downward.
        finish();
        overridePendingTransition(R.anim.plugin_anim_none,
                R.anim.plugin_anim_down);
    }

}
