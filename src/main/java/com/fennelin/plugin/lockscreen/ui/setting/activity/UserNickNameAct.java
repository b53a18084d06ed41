/*
 * Edits the nickname that UserInfoAct passes in under MODIFY_NICK_NAME_ACTION, and returns the
 * edited text under the same key. The field is prefilled before NickNameWatcher is attached, so
 * the prefill does not recolor the save button. After that, the watcher compares each change
 * against the original.
 */
package com.fennelin.plugin.lockscreen.ui.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.base.PluginBaseActivity;

public final class UserNickNameAct extends PluginBaseActivity implements View.OnClickListener {
    private EditText nickInput;
    String originalNick;
    TextView saveButton;

    @Override
    public int getLayoutResId() {
        return R.layout.plugin_user_nick_name;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        initViews();
    }

    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        saveButton = (TextView) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);

        nickInput = (EditText) findViewById(R.id.editText1);
        originalNick = getIntent().getStringExtra("MODIFY_NICK_NAME_ACTION");
        if (!TextUtils.isEmpty(originalNick)) {
            nickInput.setText(originalNick);
        }

        nickInput.addTextChangedListener(new NickNameWatcher(this));
    }

    @Override
    public void onClick(View v) {
        // Only the save button sets a result, reusing the launching intent with the key
        // overwritten and result code 80. Back closes with no data, which UserInfoAct ignores.
        if (v.getId() == R.id.btn_save) {
            Intent intent = getIntent();
            String nick = nickInput.getText().toString();
            intent.putExtra("MODIFY_NICK_NAME_ACTION", nick);
            setResult(80, intent);
        }
        onBackAction();
    }

    @Override
    public void onBackAction() {
        finish();
        overridePendingTransition(R.anim.plugin_anim_none, R.anim.plugin_anim_right_out);
    }
}
