/*
 * Text watcher for the text edit screen that caps the input at 30 characters and keeps the counter
 * label showing "length/30". The label is red when the input was cut and uses the normal resource
 * color otherwise.
 */
package com.fennelin.image.effect.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.fennelin.image.R;

/**
 * 设置限制监听适配
 */
class LimitTextWatcher implements TextWatcher{

    final TextEditAct activity;

    LimitTextWatcher(TextEditAct activity){
        this.activity=activity;
    }

    @Override
    public void afterTextChanged(Editable paramEditable) {

    }

    @Override
    public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1,
                                  int paramInt2, int paramInt3) {

    }

    @Override
    public void onTextChanged(CharSequence paramCharSequence, int paramInt1,
                              int paramInt2, int paramInt3) {
        String str = paramCharSequence.toString();
        // Example: pasting 35 characters keeps the first 30, and the counter shows "30/30" in red.
        if (paramCharSequence.length() > 30) {
            str = str.substring(0, 30);
            // setText re-enters onTextChanged with the cut text, which takes the else branch and
            // resets the color; the red set afterwards in this outer call is what remains.
            activity.editText.setText(str);
            activity.editText.setSelection(str.length());
            activity.countText.setTextColor(Color.RED);
        } else {
            activity.countText.setTextColor(activity.getResources().getColor(R.color.image_edit_num_txtcolor));
        }
        // The count is taken from str after any cut, so it never shows more than 30.
        activity.countText.setText(new StringBuilder(String.valueOf(str.length())).append("/").append(30).toString());
    }
}
