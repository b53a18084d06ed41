/*
 * Shows the date in wm_text at bind time and the location in wm_loc. setLocation writes whatever
 * it receives, even empty text, and bindView must run before it.
 */
package com.fennelin.image.effect.c.a;

import android.view.View;
import android.widget.TextView;

import com.fennelin.image.R;

public class LocationWatermark extends PlainWatermark {
    private TextView locView;

    @Override
    public void bindView(View view) {
        super.bindView(view);
        TextView dataView = (TextView) view.findViewById(R.id.wm_text);
        dataView.setText(dateText);
        locView = (TextView) view.findViewById(R.id.wm_loc);
    }

    @Override
    public void setLocation(String loc) {
        locView.setText(loc);
    }
}
