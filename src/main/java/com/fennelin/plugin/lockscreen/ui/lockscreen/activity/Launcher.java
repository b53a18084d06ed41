/*
 * Redirects to a saved launcher app on each resume, unless MainActivity is in the foreground, in
 * which case it just finishes. The package and activity names come from preferences and are used
 * only if the package is still among the installed launcher apps. After launching it, the activity
 * moves its task to the back. If nothing is saved or the package is gone, a dialog lists the
 * launchers, and LauncherItemClickListener saves the user's pick.
 */
package com.fennelin.plugin.lockscreen.ui.lockscreen.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.fennelin.plugin.lockscreen.ui.setting.adapter.LauncherAdapter;
import com.fennelin.plugin.lockscreen.ui.setting.dialog.HomeKeyStepDialog;
import com.fennelin.plugin.lockscreen.util.LockScreenUtils;
import com.fennelin.plugin.lockscreen.util.LockScreenUtils.AppInfo;
import com.fennelin.plugin.lockscreen.util.PrefsUtils;
import com.fennelin.ls.library.ui.activity.MainActivity;
import com.fennelin.util.log.Logger;

import java.util.List;

public final class Launcher extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!MainActivity.foreground) {
            String packageName = PrefsUtils.getString2("LAUNCHER");
            String activityName = PrefsUtils.getString2("LAUNCHER_ACTIVITY");

            // Checks that the saved package is still an installed launcher; installed names are
            // trimmed before comparing.
            List<AppInfo> applications = LockScreenUtils.getLauncherApps(this);
            boolean contains = false;
            for (AppInfo appInfo : applications) {
                if (appInfo.getPackageName().trim().equals(packageName)) {
                    contains = true;
                    break;
                }
            }

            // Shows the chooser when both saved values are empty or the package was not found
            // among the launchers.
            if ((TextUtils.isEmpty(packageName) && TextUtils.isEmpty(activityName)) || !contains) {
                showDesktopChooser();
            } else {
                // 如果已选择
                Logger.info("跳转到主页");
                LockScreenUtils.launchApp(this, packageName, activityName);
                // With false, the task goes to the back only if this activity is the root of its
                // task.
                this.moveTaskToBack(false);
            }
        } else {
            // 如果已进入了主程序，则销毁
            Logger.info("页面销毁");
            this.finish();
        }
    }

    private void showDesktopChooser() {
        final HomeKeyStepDialog dialog = new HomeKeyStepDialog(this);
        // The list is fetched again and the same instance goes to both the listener and the
        // adapter, so a clicked position indexes the row that was shown.
        List<AppInfo> items = LockScreenUtils.getLauncherApps(this);

        ListView listView = new ListView(this);
        listView.setDivider(new ColorDrawable(Color.DKGRAY));
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(new LauncherItemClickListener(this, items, dialog));

        LauncherAdapter adapter = new LauncherAdapter(this, items);
        listView.setAdapter(adapter);
        dialog.setTitleText("请选择您正在使用的桌面");
        dialog.setContentView(listView);
        dialog.hideButtons();
        dialog.show();
    }

}
