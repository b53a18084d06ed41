/*
 * Watermark that shows the base class's formatted date in its wm_text view as soon as the view is
 * bound.
 */
package com.fennelin.image.effect.c.a;

import android.view.View;
import android.widget.TextView;

import com.fennelin.image.R;

public class DateWatermark extends PlainWatermark {

    private TextView dateView;

    @Override
    public void bindView(View view) {
        super.bindView(view);
        dateView = (TextView) view.findViewById(R.id.wm_text);
        dateView.setText(dateText);
    }
}
