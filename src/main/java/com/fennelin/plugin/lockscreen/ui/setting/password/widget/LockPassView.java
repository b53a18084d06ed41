/*
 * Builds a four-row digit keypad entirely in code. Each key is a TextView that shares one click
 * listener, and that listener forwards the key's text only while input is enabled. The null slots
 * get empty cells that still take a third of the row, which keeps 0 under 8. Disabling input stops
 * the callbacks but does not change how the keys look.
 */
package com.fennelin.plugin.lockscreen.ui.setting.password.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennelin.ls.library.R;

/**
 * 表格形式键盘：数字 0-9，每按一个键把该数字（一个字符）交给监听器
 * <p>
 * Rows "1 2 3", "4 5 6", "7 8 9" and "0" in the middle of the last row. The keys are built in code
 * and drawn with btn_pass_rb.
 */
public class LockPassView extends LinearLayout {

    /**
     * A null entry makes an empty, unclickable cell.
     */
    private static final String[][] KEYS = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"},
            {null, "0", null}};

    public interface OnPasswordEnteredListener {
        void onPasswordEntered(String text);
    }

    private OnPasswordEnteredListener onPasswordEnteredListener;
    private boolean inputEnabled = true;

    private final View.OnClickListener keyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Presses made while disabled, or with no listener set, are dropped rather than
            // queued. Nothing is buffered here, so the listener gets one digit per press and must
            // build the password itself.
            if (inputEnabled && onPasswordEnteredListener != null) {
                // The text is the single digit init gave this key.
                onPasswordEnteredListener.onPasswordEntered(((TextView) v).getText().toString());
            }
        }
    };

    public LockPassView(Context context) {
        super(context);
        // Both constructors build the same keys. The attributes are passed only to the superclass.
        init();
    }

    public LockPassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        // Keys are 60dp square with 5dp vertical margins. At density 2 that is 120px keys and 10px
        // margins, so rows sit 20px apart.
        int keySize = (int) (60 * density);
        int margin = (int) (5 * density);
        for (String[] row : KEYS) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(HORIZONTAL);
            for (String key : row) {
                FrameLayout cell = new FrameLayout(getContext());
                if (key != null) {
                    TextView keyView = new TextView(getContext());
                    keyView.setText(key);
                    keyView.setTextColor(Color.WHITE);
                    keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                    keyView.setGravity(Gravity.CENTER);
                    keyView.setBackgroundResource(R.drawable.btn_pass_rb);
                    keyView.setOnClickListener(keyClickListener);
                    // Each key keeps a fixed size and is centred in its cell, whatever the cell's
                    // width.
                    cell.addView(keyView, new FrameLayout.LayoutParams(keySize, keySize, Gravity.CENTER));
                }
                // Zero width with weight 1 splits the row width equally among the three cells.
                LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0,
                        LayoutParams.WRAP_CONTENT, 1f);
                cellParams.topMargin = margin;
                cellParams.bottomMargin = margin;
                rowLayout.addView(cell, cellParams);
            }
            addView(rowLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnPasswordEnteredListener(OnPasswordEnteredListener listener) {
        this.onPasswordEnteredListener = listener;
    }

    /**
     * While false, key presses are ignored.
     */
    public void setInputEnabled(boolean enabled) {
        // Only the click handling reads this flag.
        this.inputEnabled = enabled;
    }
}
