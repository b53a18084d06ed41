/*
 * Switches SettingActivity's tool tabs. The weather, calendar and setting tabs follow one pattern:
 * hide the current fragment, then either create the tab's fragment through instantiateFragment on
 * the first visit and keep it in its activity field, or show the kept one on later visits. Each of
 * these three tabs then records itself in activity.checkedId. Every tab choice sends an analytics
 * event, and the scan tab opens the camera screen instead of a fragment.
 */
package com.fennelin.plugin.lockscreen.ui.setting.activity;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.ui.setting.component.ToolSetCalendarFrag;
import com.fennelin.plugin.lockscreen.ui.setting.component.ToolSetSettingFrag;
import com.fennelin.plugin.lockscreen.ui.setting.component.ToolSetWeatherFrag;
import com.fennelin.plugin.lockscreen.ui.zxing.CameraActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Tab切换处理类
 */
class ToolSetTabListener implements RadioGroup.OnCheckedChangeListener {
    final SettingActivity activity;// 宿主引用

    ToolSetTabListener(SettingActivity act) {
        activity = act;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.toolset_rb_weather) { // 天气
            activity.hideCurrentFragment();
            // The null check means each fragment field is filled once; later visits reuse that
            // same instance.
            if (activity.weatherFrag == null) {
                activity.weatherFrag = activity.instantiateFragment(ToolSetWeatherFrag.class, null);
            } else {
                activity.showFragment(activity.weatherFrag);
            }
            // checkedId remembers the last fragment tab so that the scan branch can restore it.
            activity.checkedId = checkedId;
            // 友盟统计功能
            MobclickAgent.onEvent(activity, "set_weather");
        } else if (checkedId == R.id.toolset_rb_candler) {// 日历
            // 友盟统计功能
            MobclickAgent.onEvent(activity, "set_calendar");
            activity.hideCurrentFragment();
            if (activity.calendarFrag == null) {
                activity.calendarFrag = activity.instantiateFragment(ToolSetCalendarFrag.class, null);
            } else {
                activity.showFragment(activity.calendarFrag);
            }
            activity.checkedId = checkedId;
        } else if (checkedId == R.id.toolset_rb_scan) { // 扫一扫

            // 友盟统计功能
            MobclickAgent.onEvent(activity, "set_scan");
            ((RadioButton) activity.findViewById(activity.checkedId)).setChecked(true);
            // Just before this, the previously recorded tab is checked again so that scan does not
            // stay selected. Checking it makes the RadioGroup call this listener again, which
            // reruns that tab's branch along with its analytics event. The camera screen is then
            // opened under request code 1 with an upward slide.
            Intent intent = new Intent(activity, CameraActivity.class);
            activity.startActivityForResult(intent, 1);
            activity.overridePendingTransition(R.anim.plugin_anim_up, R.anim.plugin_anim_none);
        } else if (checkedId == R.id.toolset_rb_setting) {// 设置
            // 友盟统计功能
            MobclickAgent.onEvent(activity, "set_setting");
            activity.hideCurrentFragment();
            if (activity.settingFrag == null) {
                activity.settingFrag = activity.instantiateFragment(ToolSetSettingFrag.class, null);
            } else {
                activity.showFragment(activity.settingFrag);
            }
            activity.checkedId = checkedId;
        }
    }

}
