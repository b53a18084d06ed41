/*
 * Formats the date picked in a dialog as year, month and day text, shows it in the editor's
 * birthday view and, when user info is loaded, stores it there as well.
 */
package com.fennelin.ps.lockscreen.act;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class BirthdayPickerListener implements DatePickerDialog.OnDateSetListener {
    final EditUserDetailInfoAct activity;

    BirthdayPickerListener(EditUserDetailInfoAct activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        // monthOfYear is zero-based, so a value of 0 is written as month 1.
        String val = year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日";
        activity.birthdayView.setText(val);
        if (activity.userInfo != null) {
            activity.userInfo.birthday = val;
        }
    }
}
