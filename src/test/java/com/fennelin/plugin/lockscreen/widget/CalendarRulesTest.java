package com.fennelin.plugin.lockscreen.widget;

import com.fennelin.ps.lockscreen.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The toolbox calendar's month grid and the lunar texts under its days. */
@RunWith(RobolectricTestRunner.class)
public class CalendarRulesTest {

    /** The lunar text under a day, as the grid shows it. */
    private static String shown(int year, int month, int day) {
        CalendarView view = new CalendarView(AppHost.app());
        view.setDate(year, month - 1, day);
        return view.selectedCell.lunarText;
    }

    @Test
    public void lunarTextsFollowFestivalTermDayOrder() {
        assertEquals("除夕", shown(2024, 2, 9));
        assertEquals("春节", shown(2024, 2, 10));
        assertEquals("初二", shown(2024, 2, 11));
        assertEquals("元宵节", shown(2024, 2, 24));
        assertEquals("端午节", shown(2023, 6, 22));
        assertEquals("中秋节", shown(2024, 9, 17));
        assertEquals("国庆节", shown(2024, 10, 1));
        assertEquals("清明", shown(2024, 4, 4));
        assertEquals("冬至", shown(2024, 12, 21));
        assertEquals("廿七", shown(2024, 4, 5));
        // The first day of a lunar month names the month, a leap one with 闰.
        assertEquals("闰二月", shown(2023, 3, 22));
        assertEquals("冬月", shown(2025, 12, 20));
        assertEquals("腊月", shown(2026, 1, 19));
    }

    @Test
    public void monthGridStartsOnSundayWithNeighbourDays() {
        CalendarView view = new CalendarView(AppHost.app());
        // February 2025 begins on a Saturday and has 28 days; January has 31.
        view.setDate(2025, 1, 1);
        assertEquals(6, view.firstDayOffset);
        assertEquals(34, view.cellCount);
        assertEquals(31, view.prevMonthDays);
        assertEquals(1, view.selectedCell.day);
        assertEquals(6, view.selectedCell.index);
        assertEquals("初四", view.selectedCell.lunarText);

        // The selected day follows the arrows: here the month's last cell.
        view.setDate(2025, 0, 31);
        assertEquals(3, view.firstDayOffset);
        assertEquals(33, view.selectedCell.index);
        assertEquals("初三", view.selectedCell.lunarText);

        // August 2026 begins on a Saturday and takes a sixth row for its 30th and 31st.
        view.setDate(2026, 7, 31);
        assertEquals(31, view.selectedCell.day);
        assertEquals(36, view.selectedCell.index);
    }
}
