/*
 * Title bar callback for the text edit screen. Confirm returns the typed text under "EDIT_TEXT"
 * with RESULT_OK only when, after trimming, it differs from the original; cancel closes the screen
 * without setting a result.
 */
package com.fennelin.image.effect.activity;

import android.content.Intent;

import com.fennelin.image.effect.widget.ImageTiltleBar;

/**
 * 标题栏监听
 */
class TitleBarListener implements ImageTiltleBar.TitleBarCallback {

    final TextEditAct activity;

    TitleBarListener(TextEditAct activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        String etText = activity.editText.getText().toString();
        // Example: original "abc" and typed " abc " count as unchanged, so no result is set.
        if (etText.trim().equals(activity.text.trim())) {
            activity.finish();
        } else {
            Intent localIntent = new Intent();
            localIntent.putExtra("EDIT_TEXT", etText);
            activity.setResult(-1, localIntent);
        }
        activity.finish();
    }

    @Override
    public void onCancel() {
        activity.finish();
    }
}
