/*
 * Touch handler for the topic release screen that forces the soft keyboard up and, when that
 * succeeds, hides the emoji fragment and clears the emoji button's selected state.
 */
package com.fennelin.ps.lockscreen.act;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ReleaseTouchListener implements View.OnTouchListener {
    final ReleaseTopicAct activity;

    ReleaseTouchListener(ReleaseTopicAct activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager.showSoftInput(v, InputMethodManager.SHOW_FORCED)) {
            activity.getSupportFragmentManager().beginTransaction().hide(activity.emojiconsFragment).commit();
            activity.emojiButton.setSelected(false);
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it
        // normally.
        return false;
    }
}
