/*
 * Watermark that shows only a location in wm_loc. A null or empty location leaves the current text
 * as it is, and bindView must run before setLocation.
 */
package com.fennelin.image.effect.c.a;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fennelin.image.R;

public class LocationOnlyWatermark extends PlainWatermark {

  TextView locView;

  @Override
  public void bindView(View view) {
    super.bindView(view);
    locView = (TextView) view.findViewById(R.id.wm_loc);
  }

  @Override
  public void setLocation(String loc) {
    if (!TextUtils.isEmpty(loc)) {
      locView.setText(loc);
    }
  }
}
