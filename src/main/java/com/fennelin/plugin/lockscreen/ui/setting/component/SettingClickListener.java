/*
 * Handles clicks on the settings screen by branching on the clicked view's id and acting through
 * package-private fields and helpers of the owning ToolSetSettingFrag. Depending on the id, it
 * launches activities, toggles stored preferences and their icons, starts or stops the lock
 * service, or opens and closes the screen-timeout list. The first opening of that list also builds
 * its adapter with a TimeoutItemChecker that reads the fragment's selected index. The whole
 * dispatch runs in one try block, so a failure in any branch is reported to the analytics error
 * log and printed instead of ending the click.
 */
package com.fennelin.plugin.lockscreen.ui.setting.component;

import android.content.Intent;
import android.view.View;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.ui.setting.activity.LockHomeKeyAct;
import com.fennelin.plugin.lockscreen.ui.setting.activity.ShareActivity;
import com.fennelin.plugin.lockscreen.ui.setting.activity.UserInfoAct;
import com.fennelin.plugin.lockscreen.ui.setting.adapter.LockTimeAdapter;
import com.fennelin.plugin.lockscreen.ui.setting.password.LockPassAct;
import com.fennelin.plugin.lockscreen.util.PrefsUtils;
import com.fennelin.util.log.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

class SettingClickListener implements View.OnClickListener {

    /**
     * Time of the last accepted profile tap in milliseconds; it starts at zero, so the very first
     * tap always passes the check below.
     */
    private long lastClickTime;

    final ToolSetSettingFrag fragment;

    SettingClickListener(ToolSetSettingFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        try {
            final int id = view.getId();
            if (id == R.id.userInfo) {
                // Debounces profile taps: with an accepted tap at 1500 ms, a tap at 2200 ms is
                // dropped because only 700 ms passed, so repeated taps start a single UserInfoAct.
                if (System.currentTimeMillis() - lastClickTime >= 1000) {
                    final Intent intent = new Intent(fragment.getActivity(), UserInfoAct.class);
                    // Started for a result so that ToolSetSettingFrag.onActivityResult redraws the
                    // profile from UserManager when the user comes back.
                    fragment.startActivityForResultWithAnim(intent);
                    Logger.log(fragment.userInfo + "传递之前");
                    lastClickTime = System.currentTimeMillis();
                }
            } else if (id == R.id.cancel_sys_lockscreen) {
                // Opens the system screen-lock password settings; the inner catch means a device
                // with no matching screen only prints the error.
                try {
                    Intent tryToIntent = new Intent("android.app.action.SET_NEW_PASSWORD");
                    fragment.startActivity(tryToIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (id == R.id.lockscreen_pass) {
                Intent intent = new Intent(fragment.getActivity(), LockPassAct.class);
                fragment.startActivityWithAnim(intent);
            } else if (id == R.id.open_lock_screen_option) {
                // Flips the stored lock-screen flag, treating an unset value as on, so the first
                // tap on a fresh install turns it off; the icon and the running KeyguardService
                // then follow the new value.
                final boolean shouldOpen = !PrefsUtils.getBooleanOrDefault("OPEN_LOCK_SCREEN", true);
                PrefsUtils.putBoolean("OPEN_LOCK_SCREEN", shouldOpen);
                fragment.lockSwitchIcon.setSelected(shouldOpen);
                if (shouldOpen) fragment.startLockService();
                else fragment.stopLockService();
            } else if (id == R.id.download_in_3g) {
                // This switch is stored in ImageManager's settings rather than PrefsUtils; the new
                // value is the inverse of the current one and is applied to both the icon and the
                // setting.
                final boolean on = !fragment.imageManager.getSettings().isDownloadIn3G();
                fragment.download3gIcon.setSelected(on);
                fragment.imageManager.getSettings().setDownloadIn3G(on);
            } else if (id == R.id.feedback) {
                fragment.feedbackAgent.startFeedbackActivity();
            } else if (id == R.id.lockTime) {
                // A null adapter marks the first tap: it builds the adapter over the timeout
                // labels and marks the arrow open without changing the list's visibility. Later
                // taps toggle the list and the arrow together.
                if (fragment.timeoutAdapter == null) {
                    fragment.lockTimeArrow.setSelected(true);
                    TimeoutItemChecker checker = new TimeoutItemChecker(this);
                    fragment.timeoutAdapter = new LockTimeAdapter(fragment.context, Arrays.asList(fragment.timeoutEntries), checker);
                    fragment.lockTimeList.setAdapter(fragment.timeoutAdapter);
                } else {
                    boolean show = true;
                    // The arrow's selected flag doubles as the open state: if it is selected, the
                    // tap hides the list and clears it; otherwise the tap shows the list and sets
                    // it.
                    if (fragment.lockTimeArrow.isSelected()) show = false;
                    fragment.lockTimeList.setVisibility(show ? View.VISIBLE : View.GONE);
                    fragment.lockTimeArrow.setSelected(show);
                }
            } else if (id == R.id.checkUpdate) {
                fragment.checkForUpdate();
            } else if (id == R.id.share_to_friend) {
                Intent intent = new Intent(fragment.getActivity(), ShareActivity.class);
                fragment.startActivityWithAnim(intent);
            } else if (id == R.id.home_sys_lockscreen) {
                Intent intent = new Intent(fragment.getActivity(), LockHomeKeyAct.class);
                fragment.startActivityWithAnim(intent);
            } else if (id == R.id.guide) {
                // This row is only made visible when AppConfig has a launcher class (see
                // ToolSetSettingFrag.bindViews); the fromPage extra is set to true on the launch.
                Intent intent = new Intent(fragment.getActivity(), AppConfig.getLauncherClass());
                intent.putExtra("fromPage", true);
                fragment.startActivity(intent);
                fragment.getActivity().overridePendingTransition(R.anim.plugin_anim_right_in, R.anim.plugin_anim_none);
            } else if (id == R.id.show_blur_img) {
                // The blur switch keeps its value in the view's selected state and saves that to
                // SHOW_BLUR_IMG; ToolSetSettingFrag.onDestroy compares the saved value with the
                // one read at start.
                fragment.blurImgView.setSelected(!fragment.blurImgView.isSelected());
                PrefsUtils.putBoolean("SHOW_BLUR_IMG", fragment.blurImgView.isSelected());
            }
        } catch (Exception e) {
            MobclickAgent.reportError(fragment.context, e);
            e.printStackTrace();
        }
    }

}
