/*
 * Dims UserNickNameAct's save button to white_a60 while the edited text equals the nickname it
 * opened with, and shows full white otherwise. Only the color changes; the button stays clickable
 * either way.
 */
package com.fennelin.plugin.lockscreen.ui.setting.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.fennelin.ls.library.R;

class NickNameWatcher implements TextWatcher {
    final UserNickNameAct activity;

    NickNameWatcher(UserNickNameAct act) {
        activity = act;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String newName = s.toString();
        // A null originalNick never equals the text, so when no nickname was passed in, any text
        // shows white.
        if (newName.equals(activity.originalNick)) {
            activity.saveButton.setTextColor(activity.getResources().getColor(R.color.white_a60));
        } else {
            activity.saveButton.setTextColor(activity.getResources().getColor(R.color.white));
        }
    }
}
