/*
 * Routes taps on the calendar's left and right arrow views to the owning ToolSetCalendarFrag,
 * which steps its shared Calendar one month back or forward and redraws.
 */
package com.fennelin.plugin.lockscreen.ui.setting.component;

import android.view.View;

import com.fennelin.ls.library.R;

class CalendarArrowListener implements View.OnClickListener {

    final ToolSetCalendarFrag fragment;

    CalendarArrowListener(ToolSetCalendarFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Only the two arrow ids act; a tap on any other view this listener is set on does
        // nothing.
        if (id == R.id.calendar_arrow_left)
            fragment.showPreviousMonth();
        else if (id == R.id.calendar_arrow_right)
            fragment.showNextMonth();
    }

}
