/*
 * Shows the date in wm_text at bind time and keeps wm_loc for the location. setLocation skips null
 * or empty input, so a location already shown stays visible, and it needs bindView to have run
 * first.
 */
package com.fennelin.image.effect.c.a;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fennelin.image.R;

public class SafeLocationWatermark extends PlainWatermark {
    TextView locView;

    @Override
    public void bindView(View view) {
        super.bindView(view);
        TextView dataView = (TextView) view.findViewById(R.id.wm_text);
        dataView.setText(dateText);
        locView = (TextView) view.findViewById(R.id.wm_loc);
    }

    @Override
    public void setLocation(String loc) {
        if (!TextUtils.isEmpty(loc)) {
            locView.setText(loc);
        }
    }
}
