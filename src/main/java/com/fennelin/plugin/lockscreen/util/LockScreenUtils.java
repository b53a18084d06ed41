/*
 * Static helpers built around the home intent. getLockState compares the package that resolves the
 * home intent with this app's package. getLauncherApps lists the installed home activities, minus
 * packages matching a name pattern, so another launcher can be chosen. launchApp starts a chosen
 * home activity, ignoring calls less than 100 ms apart, and openAppSettings opens the system
 * details page of the current default home package.
 */
package com.fennelin.plugin.lockscreen.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.fennelin.util.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class LockScreenUtils {

    /**
     * Shared by all callers of launchApp; holds the time of the last accepted call.
     */
    private static long lastClickTime = 0;

    /**
     * Immutable record of one home activity, read by callers through its getters.
     */
    public final static class AppInfo {
        private Drawable icon;
        private String label;
        private String packageName;
        private String activityName;

        public AppInfo(final Drawable icon, final String label, final String packageName, final String activityName) {
            this.icon = icon;
            this.label = label;
            this.packageName = packageName;
            this.activityName = activityName;
        }

        public Drawable getIcon() {
            return icon;
        }

        public String getLabel() {
            return label;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getActivityName() {
            return activityName;
        }
    }

    public enum LockState {
        LOCKED, UNLOCKED, NO_DEFAULT
    }

    /**
     * When no default home is set and several candidates exist, resolveActivity returns the system
     * chooser in package "android", which maps to NO_DEFAULT. If this app's package resolves, the
     * result is LOCKED; any other launcher gives UNLOCKED.
     */
    public static LockState getLockState(final Context context) {
        String packageName = getHomePackageName(context);
        if (packageName.equals("android")) {
            return LockState.NO_DEFAULT;
        } else {
            return context.getPackageName().equals(packageName) ? LockState.LOCKED : LockState.UNLOCKED;
        }
    }

    public static List<AppInfo> getLauncherApps(final Context context) {
        PackageManager pckMgr = context.getPackageManager();
        // Packages fully matching this pattern are left out, for example "com.fennelin.ps.lockscreen"
        // or "com.fennelin.ps.lockscreen2". "com.fennelin.ps.lockscreen.x" is still listed, because
        // matches() needs the whole name to match.
        Pattern p = Pattern.compile("^com\\.fennelin\\.ps\\.lockscreen\\d*");
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_HOME);
        // Flags 0 return every activity that handles HOME, not only the default one.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(mainIntent, 0);
        List<AppInfo> list = new ArrayList<AppInfo>();
        for (ResolveInfo info : resolveInfos) {
            String packageName = info.activityInfo.packageName.trim();
            if (p.matcher(packageName).matches()) {
                continue;
            }
            String activityName = info.activityInfo.name;
            Drawable drawable = info.loadIcon(pckMgr);
            String appName = info.loadLabel(pckMgr).toString();

            list.add(new AppInfo(drawable, appName, packageName, activityName));
        }
        return list;
    }

    private static String getHomePackageName(final Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY limits the match to activities that also declare the DEFAULT
        // category.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        String packageName = info.activityInfo.packageName;
        return packageName;
    }

    public static void openAppSettings(final Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The page shown belongs to the current home package, which is this app whenever
        // getLockState reports LOCKED.
        intent.setData(Uri.fromParts("package", getHomePackageName(context), null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void launchApp(final Context context, final String packageName, final String activityName) {
        // Example: a call at 1,000,050 ms after one accepted at 1,000,000 ms is logged and
        // ignored; a call at 1,000,100 ms is accepted, because the test is strictly greater.
        if (lastClickTime + 100 > System.currentTimeMillis()) {
            Logger.info("非人为连续点击");
        } else {
            Logger.info("正常点击");
            //上次点击时间戳
            lastClickTime = System.currentTimeMillis();
            // Empty names skip the launch, but the click time has already been updated, so another
            // call within 100 ms is still ignored.
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(activityName)) {
                Intent intentApp = new Intent();
                ComponentName cmp = new ComponentName(packageName, activityName);
                intentApp.setComponent(cmp);
                intentApp.addCategory("");
                intentApp.setAction("");
                intentApp.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intentApp.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

                //home
                Intent home = new Intent();
                // This intent targets the same component with the HOME action and category, so it
                // is started as a launcher.
                home.setAction(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                home.setComponent(cmp);
                home.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // getRunningTasks(2) returns up to the two most recent tasks; index 1 is the task
                // just behind the top one.
                List<ActivityManager.RunningTaskInfo> forgroud = am.getRunningTasks(2);
                // intentApp is sent first only when the task behind the top belongs to the chosen
                // package, bringing it forward before the home intent below is started.
                if (forgroud.size() == 2 && (packageName.equals(forgroud.get(1).topActivity.getPackageName()))) {
                    context.startActivity(intentApp);
                }

                context.startActivity(home);
            }
        }
    }
}
