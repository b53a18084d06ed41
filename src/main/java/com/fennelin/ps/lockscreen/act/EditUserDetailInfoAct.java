/*
 * Edit form for a user's birthday, constellation, blood type, summary and hobbies. The UserInfo
 * passed under "INFO" is read before the base onCreate runs, and initContent uses it to prefill
 * the fields. It maps the constellation and blood type strings to spinner positions through
 * indexOfArrayValue. Tapping the birthday bar opens a date picker seeded from the stored birthday,
 * and the title bar's right button goes to a SaveClickListener built with this activity.
 */
package com.fennelin.ps.lockscreen.act;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.plugin.lockscreen.widget.TitleBarView;
import com.fennelin.ps.library.bbs.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class EditUserDetailInfoAct extends AbsActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * May be null when no "INFO" argument was given; each use checks for that first.
     */
    UserInfo userInfo;
    /**
     * Handler for the title bar's right button, attached in initContent.
     */
    View.OnClickListener titleClickListener = new SaveClickListener(this);

    TextView birthdayView;
    Spinner constellationSpinner;
    Spinner bloodTypeSpinner;
    EditText summaryEdit;
    EditText hobbyEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        userInfo = (UserInfo) getArguments().get("INFO");
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.edit_user_detail_info;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title);
        titleBarView.setTitleRes(R.string.edit_info);
        titleBarView.setLeftIcon(R.drawable.title_btn_back);
        titleBarView.setRightTextRes(R.string.finish);
        titleBarView.setRightClickListener(titleClickListener);

        findViewById(R.id.birthdayBar).setOnClickListener(this);

        birthdayView = (TextView) findViewById(R.id.birthdayVal);
        constellationSpinner = (Spinner) findViewById(R.id.constellctionVal);
        bloodTypeSpinner = (Spinner) findViewById(R.id.bloodTypeVal);
        summaryEdit = (EditText) findViewById(R.id.summaryVal);
        hobbyEdit = (EditText) findViewById(R.id.hobbyLableVal);

        if (userInfo != null) {
            birthdayView.setText(userInfo.birthday);
            constellationSpinner.setSelection(indexOfArrayValue(R.array.constellctions, userInfo.horoscope));
            bloodTypeSpinner.setSelection(indexOfArrayValue(R.array.bloodTypes, userInfo.bloodType));
            summaryEdit.setText(userInfo.introduction);
            hobbyEdit.setText(userInfo.interested);
        }
    }

    /**
     * Returns the position of value in the string array resId, or 0 when value is null, empty or
     * absent, so an unknown value selects the first entry. Example: a value equal to the array's
     * third item returns 2.
     */
    private int indexOfArrayValue(int resId, String value) {
        int index = 0;
        if (!TextUtils.isEmpty(value)) {
            for (String item : getResources().getStringArray(resId)) {
                if (value.equals(item)) {
                    return index;
                }

                index++;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.birthdayBar) {
            Calendar calendar = Calendar.getInstance();
            try {
                if (userInfo != null && !TextUtils.isEmpty(userInfo.birthday)) {
                    // The stored birthday uses a year, month and day pattern; if it fails to
                    // parse, setTime is skipped and the calendar keeps the current date, so the
                    // picker opens on today.
                    calendar.setTime(new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).parse(userInfo.birthday));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is passed through
            // unchanged.
            DatePickerDialog dpd = new DatePickerDialog(getContext(),
                    new BirthdayPickerListener(EditUserDetailInfoAct.this),
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
            );
            dpd.show();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
