package com.fennelin.plugin.lockscreen.ui.setting;

import android.app.Activity;
import android.os.Looper;

import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.ui.setting.activity.SettingActivity;
import com.fennelin.ps.lockscreen.AppHost;
import com.fennelin.ps.lockscreen.act.guide.GuideFlags;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the toolbox the way a user does: the app starts to its lock screen (guide already seen)
 * and the top bar's open button starts SettingActivity.
 */
public final class ToolboxHost {
    public static final String LOCATION = "39.915119,116.403963,北京市,北京市,东城区,北京市东城区东长安街";

    /** The lock screen the last open() went through. */
    public static Activity lockScreen;

    private ToolboxHost() {
    }

    /** Starts the app to its lock screen, the guide having been seen. */
    public static Activity launchLockScreen() throws Exception {
        GuideFlags.setGuideShown(false);
        lockScreen = AppHost.launch();
        // The first bar slides in, and its end enables the top bar's open button.
        advance(2000);
        return lockScreen;
    }

    /** Taps the lock screen's open button and starts the toolbox it asks for. */
    public static SettingActivity open(Activity lock) throws Exception {
        lock.findViewById(R.id.topbar_open).performClick();
        AppHost.idle();
        SettingActivity settings = (SettingActivity) AppHost.start(shadowOf(lock).getNextStartedActivity());
        // The weather tab is checked at 500 ms and the tabs are enabled at 800 ms.
        advance(800);
        return settings;
    }

    public static SettingActivity open() throws Exception {
        return open(launchLockScreen());
    }

    /** Opens the toolbox and picks one of its tabs. */
    public static SettingActivity openTab(int tabId) throws Exception {
        SettingActivity settings = open();
        settings.findViewById(tabId).performClick();
        AppHost.idle();
        return settings;
    }

    /** Runs the main looper's clock forward. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static String texts(Activity activity) {
        return AppHost.texts(activity.getWindow().getDecorView());
    }
}
