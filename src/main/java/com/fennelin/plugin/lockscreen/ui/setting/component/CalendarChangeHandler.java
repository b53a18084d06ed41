/*
 * Forwards month-change callbacks from the CalendarView itself to the same fragment methods the
 * arrow buttons use, so both paths move the displayed month identically.
 */
package com.fennelin.plugin.lockscreen.ui.setting.component;

import com.fennelin.plugin.lockscreen.widget.CalendarView;

class CalendarChangeHandler implements CalendarView.OnMonthChangeListener {

    final ToolSetCalendarFrag fragment;

    CalendarChangeHandler(ToolSetCalendarFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreviousMonth() {
        fragment.showPreviousMonth();
    }

    @Override
    public void onNextMonth() {
        fragment.showNextMonth();
    }

}
