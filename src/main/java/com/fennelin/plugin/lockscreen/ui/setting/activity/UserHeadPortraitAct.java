/*
 * Prompt for changing the profile picture that reports the choice through the activity result.
 * Taking a photo returns 1 and choosing from the album returns 2. Clicking the background frame or
 * cancel sets no result, so the caller gets the default cancelled result. Every click then
 * finishes the screen with a slide-down transition.
 */
package com.fennelin.plugin.lockscreen.ui.setting.activity;

import android.os.Bundle;
import android.view.View;

import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.base.PluginBaseActivity;

/**
 * 修改头像的提示框 ( 拍照、 从相册选择、取消)
 */
public final class UserHeadPortraitAct extends
        PluginBaseActivity implements View.OnClickListener {

    @Override
    public int getLayoutResId() {
        return R.layout.plugin_user_head_portrait_prompt;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        bindClickListeners();
    }

    private void bindClickListeners() {
        findViewById(R.id.frame_layout).setOnClickListener(this);
        findViewById(R.id.btn_take_photos).setOnClickListener(this);
        findViewById(R.id.btn_choose_photos).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_take_photos) {
            setResult(1);
        } else if (id == R.id.btn_choose_photos) {
            setResult(2);
        }
        onBackAction();
    }

    @Override
    public void onBackAction() {
        finish();
        overridePendingTransition(R.anim.plugin_anim_none,
                R.anim.plugin_anim_down);
    }

}
