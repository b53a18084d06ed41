/*
 * Shows or hides the soft keyboard through the system InputMethodManager, either for a given
 * EditText or for whatever view has focus in an Activity. Each method moves focus first, so the
 * keyboard targets or leaves the right view.
 */
package com.fennelin.ps.lockscreen.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    public static void showKeyboard(EditText txt, Context context) {
        // Focus is requested first because showSoftInput acts on the view that holds input focus.
        txt.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean shown = imm.showSoftInput(txt, InputMethodManager.SHOW_FORCED);
        // A forced toggle is issued only when showSoftInput was not accepted.
        if (!shown) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void hideKeyboard(EditText txt, Context context) {
        txt.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(txt.getWindowToken(), 0);
    }

    /**
     * 隐藏activity中弹出的键盘
     */
    public static void hideKeyboardFromActivity(Activity activity) {
        // With no focused view nothing is hidden, since there is no window token to pass.
        View view = activity.getCurrentFocus();
        if (null != view) {
            view.clearFocus();
            InputMethodManager imSvc = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imSvc.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
