/*
 * Shows a month calendar under a "yyyy.MM" header and highlights today's weekday in the week
 * banner. One Calendar instance holds the displayed month. The header arrows, through
 * CalendarArrowListener, and the CalendarView's own month callbacks, through
 * CalendarChangeHandler, both shift it by one month and call updateDate to redraw. initContent
 * must run before either listener fires, since it creates the calendar, formatter and views they
 * use.
 */
package com.fennelin.plugin.lockscreen.ui.setting.component;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.base.PluginBaseFragment;
import com.fennelin.plugin.lockscreen.widget.CalendarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ToolSetCalendarFrag extends PluginBaseFragment {

    /**
     * The listeners are built with the fragment when it is constructed, so they are ready to
     * attach in initContent.
     */
    View.OnClickListener arrowClickListener = new CalendarArrowListener(this);
    CalendarView.OnMonthChangeListener calendarChangeListener = new CalendarChangeHandler(this);

    private TextView dateText;
    private SimpleDateFormat dateFormat;
    private Calendar calendar;
    private CalendarView calendarView;

    @Override
    public int getLayoutResId() {
        return R.layout.plugin_toolset_calendar;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        calendarView = (CalendarView) findView(R.id.calendarview);
        calendarView.setOnMonthChangeListener(calendarChangeListener);

        findView(R.id.calendar_arrow_left).setOnClickListener(arrowClickListener);
        findView(R.id.calendar_arrow_right).setOnClickListener(arrowClickListener);
        dateText = (TextView) findView(R.id.calendar_date);

        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy.MM", Locale.getDefault());
        updateDate();

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives the
        // banner child index; Wednesday, 4, becomes child 3, which assumes the banner starts on
        // Sunday.
        int weekIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        ViewGroup week = (ViewGroup) findView(R.id.week_banner);
        TextView currentDay = (TextView) week.getChildAt(weekIndex);
        currentDay.setTextColor(0xFFFFFFFF);
    }

    /**
     * Header text and calendar grid both read the same Calendar, so every month change goes
     * through here to keep them in step.
     */
    private void updateDate() {
        dateText.setText(dateFormat.format(calendar.getTime()));
        calendarView.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    final void showPreviousMonth() {
        // Calendar.add carries into the year and clamps the day, so March 31 minus one month gives
        // the last day of February, and January minus one gives December of the year before.
        calendar.add(Calendar.MONTH, -1);
        updateDate();
    }

    final void showNextMonth() {
        calendar.add(Calendar.MONTH, 1);
        updateDate();
    }

}
