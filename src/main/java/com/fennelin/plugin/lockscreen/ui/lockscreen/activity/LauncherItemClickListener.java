/*
 * Saves the launcher tapped in Launcher's chooser dialog to preferences, then closes the dialog
 * and finishes Launcher, so the next resume forwards to that app.
 */
package com.fennelin.plugin.lockscreen.ui.lockscreen.activity;

import android.view.View;
import android.widget.AdapterView;

import com.fennelin.plugin.lockscreen.ui.setting.dialog.HomeKeyStepDialog;
import com.fennelin.plugin.lockscreen.util.LockScreenUtils.AppInfo;
import com.fennelin.plugin.lockscreen.util.PrefsUtils;

import java.util.List;

class LauncherItemClickListener implements AdapterView.OnItemClickListener {
    final Launcher launcher;
    final List items;
    final HomeKeyStepDialog dialog;

    LauncherItemClickListener(Launcher launcher, List items, HomeKeyStepDialog dialog) {
        this.launcher = launcher;
        this.items = items;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes items, which must be the same list the adapter displays.
        AppInfo app = (AppInfo) items.get(position);
        // These keys are the ones Launcher reads back in onResume.
        PrefsUtils.putString("LAUNCHER", app.getPackageName());
        PrefsUtils.putString("LAUNCHER_ACTIVITY", app.getActivityName());
        dialog.dismiss();
        launcher.finish();

    }
}
