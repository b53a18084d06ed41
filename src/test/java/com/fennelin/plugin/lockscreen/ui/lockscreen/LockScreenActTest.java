/*
 * These Robolectric tests drive the lock screen activity through AppHost against a StandInServer
 * that each test starts in setUp and stops in tearDown. open() calls
 * GuideFlags.setGuideShown(false), launches the app and blocks until the wallpaper pager has
 * pages, and most tests begin there. The static helpers find the pager and its current image. They
 * also build taps and horizontal slides from raw MotionEvent sequences, each ending with
 * AppHost.idle() so handlers and posted work finish before the assertions. settle() then lets
 * delayed animations complete, so visibility checks see the end state of a bar's slide.
 */
package com.fennelin.plugin.lockscreen.ui.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse.OneImg;
import com.fennelin.ls.common.module.common.image.ImageManager;
import com.fennelin.ls.common.module.common.image.ImgDatabase;
import com.fennelin.ls.library.R;
import com.fennelin.ls.library.ui.activity.WebViewAct;
import com.fennelin.plugin.lockscreen.ui.lockscreen.activity.GuidePageAct;
import com.fennelin.plugin.lockscreen.ui.lockscreen.activity.Launcher;
import com.fennelin.plugin.lockscreen.ui.lockscreen.adapter.ImagePagerAdapter;
import com.fennelin.plugin.lockscreen.ui.setting.activity.LockHomeKeyAct;
import com.fennelin.plugin.lockscreen.ui.setting.activity.SettingActivity;
import com.fennelin.plugin.lockscreen.util.PrefsUtils;
import com.fennelin.ps.img.manager.ui.atlas.activity.AtlasMangerAct;
import com.fennelin.ps.lockscreen.AppHost;
import com.fennelin.ps.lockscreen.act.LockScreenAct;
import com.fennelin.ps.lockscreen.act.guide.GuideFlags;
import com.fennelin.standin.StandInServer;
import com.fennelin.util.date.DateUtil;
import com.fennelin.util.event.EventBus;
import com.fennelin.util.event.EventMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Page 0 of the lock screen, reached from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenActTest {
    /**
     * Replaced in every setUp and stopped in every tearDown, so no test inherits another's server
     * state.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // Set before the server starts, so anything reading "stub.location" during startup or the
        // test sees this comma-separated value.
        System.setProperty("stub.location", "39.915119,116.403963,北京市,北京市,东城区,北京市东城区东长安街");
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        // Stopped before the property is cleared, the reverse of setUp's order, so the property is
        // not left set for later test classes.
        server.stop();
        System.clearProperty("stub.location");
    }

    /** Starts the app as on a later start (guide already seen): the lock screen with its wallpapers. */
    public static LockScreenAct open() throws Exception {
        GuideFlags.setGuideShown(false);
        // Launch must land directly on LockScreenAct; the assertion fails if the app opened a
        // guide or any other activity first.
        final Activity shown = AppHost.launch();
        assertEquals(LockScreenAct.class, shown.getClass());
        // Polls for up to 10000 ms until the adapter reports at least one image, so callers never
        // see an empty pager; a timeout makes waitFor return false and fails the assertion.
        assertTrue(AppHost.waitFor(() -> pager(shown).getAdapter().getCount() > 0, 10000));
        return (LockScreenAct) shown;
    }

    public static ViewPager pager(Activity activity) {
        return (ViewPager) activity.findViewById(R.id.imgflow);
    }

    public static OneImg current(Activity activity) {
        // Assumes the adapter is an ImagePagerAdapter and that pager position N is index N of its
        // image list, so the returned OneImg is the one on screen.
        List<OneImg> imgs = ((ImagePagerAdapter) pager(activity).getAdapter()).getImages();
        return imgs.get(pager(activity).getCurrentItem());
    }

    /** Lets the views' animations run to their end. */
    public static void settle() {
        // Advances the main looper's clock by one second, running every message posted or delayed
        // within that window, such as animation end callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    static void tap(View view, float x, float y) {
        // DOWN and UP share one point and are 50 ms apart, so the view sees a short tap with no
        // movement rather than a drag.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.idle();
    }

    static void slide(View view, float fromX, float toX) {
        // Uses the vertical middle so the gesture stays inside the view; only x changes along the
        // slide.
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // The MOVE at the midpoint lets drag logic see motion between DOWN and UP. For a 1000 px
        // view slid from 550 to 950, the events land at 550, 750 and 950.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
        AppHost.idle();
    }

    public static void unlock(Activity act) {
        View unlock = act.findViewById(R.id.lockbar_lockview);
        // From 55% to 95% of the bar's width. The slide test shows that 55% to 70% springs back,
        // so this longer span is what crosses the unlock threshold.
        slide(unlock, unlock.getWidth() * 0.55f, unlock.getWidth() * 0.95f);
    }

    @Test
    public void wallpaperFlowShowsDefaultsMarksReadAndRemembersPlace() throws Exception {
        LockScreenAct act = open();
        ViewPager pager = pager(act);
        // Sixteen bundled wallpapers are expected on a fresh start, with the pager at the first.
        assertEquals(16, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        ImageView page = (ImageView) pager.getChildAt(0).findViewById(R.id.item_img);
        assertNotNull(page.getDrawable());
        // The blur bar shows the current image, blurred.
        View blur = act.findViewById(R.id.imgflow_blur);
        assertEquals(View.VISIBLE, blur.getVisibility());
        assertNotNull(((ImageView) blur.findViewById(R.id.img_blur)).getDrawable());

        ImgDatabase db = ImageManager.getInstance().getDatabase();
        // Opening the screen marks image 0 as read in the database. Images are read back in
        // storage order, so index N here matches pager position N.
        assertTrue(db.getDownloadedImgs(-1, -1).get(0).getSubField().isRead());
        pager.setCurrentItem(1);
        AppHost.idle();
        OneImg second = current(act);
        assertTrue(db.getDownloadedImgs(-1, -1).get(1).getSubField().isRead());
        // Only pages actually shown are marked: 0 and 1 are read, 2 is not.
        assertFalse(db.getDownloadedImgs(-1, -1).get(2).getSubField().isRead());

        // Leaving the screen remembers the current image; the next start opens at the first unread.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(act);
        // Pausing stores the shown image's id as the current image id in ImageManager's settings.
        assertEquals(second.getId(), ImageManager.getInstance().getSettings().getCurImgId());
        LockScreenAct again = open();
        // Positions 0 and 1 are read, so the first unread image, position 2, is where the second
        // open() lands.
        assertEquals(2, pager(again).getCurrentItem());
    }

    @Test
    public void tapShowsSummaryWhoseBarsOpenDetailsSaveAndDelete() throws Exception {
        LockScreenAct act = open();
        ViewPager pager = pager(act);
        OneImg img = current(act);
        // A single tap on the pager swaps the first bar out (INVISIBLE, not GONE) for the summary
        // bar.
        tap(pager, 100, 100);
        View summary = act.findViewById(R.id.summarybar_container);
        assertEquals(View.VISIBLE, summary.getVisibility());
        assertEquals(View.INVISIBLE, act.findViewById(R.id.lockscreen_firstbar).getVisibility());
        assertEquals(img.content, ((TextView) act.findViewById(R.id.summarybar_content)).getText().toString());

        // The caption bar opens the image's details page in the in-app browser.
        act.findViewById(R.id.summarybar).performClick();
        Intent web = shadowOf(act).getNextStartedActivity();
        assertEquals(WebViewAct.class.getName(), web.getComponent().getClassName());
        // The link travels to WebViewAct as the string extra under AppConfig.AppConstants.dataKey.
        assertEquals(img.link, web.getStringExtra(AppConfig.AppConstants.dataKey));
        Activity browser = AppHost.start(web);
        assertEquals(img.link, shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
        // Fetches the link directly to confirm the server really serves that page and that it
        // names this image.
        String page = new String(new URL(img.link).openStream().readAllBytes(), "UTF-8");
        assertTrue(page, page.contains("<h1>bg16</h1>"));

        // Save keeps a copy among the favourites on the phone's storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The 250 ms sleeps space the clicks apart in wall-clock time, apart from the looper's
        // clock.
        Thread.sleep(250);
        act.findViewById(R.id.summarybar_bottombar_save).performClick();
        AppHost.idle();
        File favourite = new File(Environment.getExternalStorageDirectory(),
                "fennelin_lock_screen/favoriteImg/" + img.getId() + ".jpg");
        // Equal byte lengths show the favourite is a full copy of the downloaded file under
        // favoriteImg/, named by image id.
        assertEquals(new File(img.getSubField().file).length(), favourite.length());

        // Delete removes the image from the database, the disk and the pager, and closes the summary.
        Thread.sleep(250);
        act.findViewById(R.id.summarybar_bottombar_delete).performClick();
        AppHost.idle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Deleting takes the pager from 16 to 15 and updates the database and the file on disk as
        // well.
        assertEquals(15, pager.getAdapter().getCount());
        List<OneImg> stored = ImageManager.getInstance().getDatabase().getDownloadedImgs(-1, -1);
        assertEquals(15, stored.size());
        for (OneImg left : stored) {
            assertFalse(left.getId() == img.getId());
        }
        assertFalse(new File(img.getSubField().file).exists());
        assertEquals(View.GONE, summary.getVisibility());
        // The summary closes fully (GONE) and the first bar returns to VISIBLE.
        assertEquals(View.VISIBLE, act.findViewById(R.id.lockscreen_firstbar).getVisibility());
    }

    @Test
    public void lastWallpaperIsNeverDeleted() throws Exception {
        LockScreenAct act = open();
        for (int i = 0; i < 15; i++) {
            // Each event with code 2 deletes the current image: fifteen dispatches take the 16
            // images down to one.
            EventBus.getInstance().dispatch(new EventMessage(2, null));
            AppHost.idle();
        }
        assertEquals(1, pager(act).getAdapter().getCount());
        // A sixteenth delete is refused with a toast, so both the pager and the database keep
        // exactly one image.
        EventBus.getInstance().dispatch(new EventMessage(2, null));
        AppHost.idle();
        assertEquals("删除失败，最后一张不能删", ShadowToast.getTextOfLatestToast());
        assertEquals(1, pager(act).getAdapter().getCount());
        assertEquals(1, ImageManager.getInstance().getDatabase().getDownloadedImgs(-1, -1).size());
    }

    @Test
    public void contentBarShowsClockDateWeekBatteryAndWeather() throws Exception {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // Level 37 on a scale of 50 gives 37 × 100 / 50 = 74, shown as "74%". The broadcast is
        // sticky and sent before open() so the screen reads it when it registers.
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 37);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 50);
        AppHost.app().sendStickyBroadcast(battery);
        LockScreenAct act = open();

        String clock = ((TextView) act.findViewById(R.id.contentbar_timebanner_time)).getText().toString();
        long now = System.currentTimeMillis();
        // Accepts the previous minute too, in case the minute changes between the screen drawing
        // the clock and this check.
        assertTrue(clock.equals(DateUtil.getTimeFormat().format(new Date(now)))
                || clock.equals(DateUtil.getTimeFormat().format(new Date(now - 60000))));
        assertEquals(new SimpleDateFormat("M月dd日", Locale.getDefault()).format(new Date()),
                ((TextView) act.findViewById(R.id.contentbar_date)).getText().toString());
        ViewGroup week = (ViewGroup) act.findViewById(R.id.contentbar_week_banner);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so today is index 0 to 6 among the
        // week banner's children, Sunday first.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        assertEquals(Color.WHITE, ((TextView) week.getChildAt(today)).getCurrentTextColor());
        assertEquals(act.getResources().getColor(R.color.white_a30),
                ((TextView) week.getChildAt((today + 1) % 7)).getCurrentTextColor());
        assertEquals("74%", ((TextView) act.findViewById(R.id.topbar_battery_level)).getText().toString());

        // Weather of the located city (北京 in the stand-in's data), with its small icon.
        final TextView forecast = (TextView) act.findViewById(R.id.contentbar_weather_forcast);
        assertTrue(AppHost.waitFor(() -> forecast.getText().length() > 0, 10000));
        // The temperature range comes from the server's forecast for the located city, after up to
        // 10 seconds of waiting for the text.
        assertEquals("14° ~ 26°", forecast.getText().toString());
        ImageView icon = (ImageView) act.findViewById(R.id.contentbar_weather_img);
        assertEquals(R.drawable.ws1, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void lockBarButtonOpensImageManager() throws Exception {
        LockScreenAct act = open();
        ImageView button = (ImageView) act.findViewById(R.id.lockbar_btn);
        assertEquals(R.drawable.plugin_img_manage, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertEquals(AtlasMangerAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void slideToUnlockClosesTheLockScreen() throws Exception {
        // This app is the phone's home screen here, so no home-key guide is due.
        LockScreenAct act = open();
        View unlock = act.findViewById(R.id.lockbar_lockview);
        // Short slides spring back.
        slide(unlock, unlock.getWidth() * 0.55f, unlock.getWidth() * 0.7f);
        // A slide short of the threshold leaves the activity running.
        assertFalse(act.isFinishing());
        unlock(act);
        assertTrue(act.isFinishing());
    }

    @Test
    public void firstSlideWithOtherHomeAppOpensHomeKeyGuide() throws Exception {
        // The phone's own launcher is the default home app.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.android.launcher3";
        home.activityInfo.name = "com.android.launcher3.Launcher";
        // Priority 1000 makes this launcher the resolved home activity instead of the app's own
        // Launcher.
        home.priority = 1000;
        Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        shadowOf(AppHost.app().getPackageManager()).addResolveInfoForIntent(homeIntent, home);

        LockScreenAct act = open();
        unlock(act);
        // With another app as home, the first unlock is held back: the activity stays open,
        // GUIDE_HOME_KEY is set, and GuidePageAct starts.
        assertFalse(act.isFinishing());
        assertTrue(PrefsUtils.getBoolean2("GUIDE_HOME_KEY"));
        Intent guideIntent = shadowOf(act).getNextStartedActivity();
        assertEquals(GuidePageAct.class.getName(), guideIntent.getComponent().getClassName());
        settle();
        // After settle() the first bar has slid fully out of view (GONE) while the guide is up.
        assertEquals(View.GONE, act.findViewById(R.id.lockscreen_firstbar).getVisibility());

        // "Later" closes the guide and slides the bar back in.
        Activity guide = AppHost.start(guideIntent);
        // btn_left is the "Later" choice: it finishes the guide and the bar returns to VISIBLE.
        guide.findViewById(R.id.btn_left).performClick();
        assertTrue(guide.isFinishing());
        settle();
        assertEquals(View.VISIBLE, act.findViewById(R.id.lockscreen_firstbar).getVisibility());

        // "Set up" goes on to the home-key screen; the next slide unlocks as usual.
        guide = AppHost.start(guideIntent);
        guide.findViewById(R.id.btn_right).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(LockHomeKeyAct.class.getName(), next.getComponent().getClassName());
        // LockHomeKeyAct gets its GUIDE_KEY extra with the value "GUIDE_KEY".
        assertEquals("GUIDE_KEY", next.getStringExtra("GUIDE_KEY"));
        // GUIDE_HOME_KEY is already set, so this slide finishes the activity instead of showing
        // the guide again.
        unlock(act);
        assertTrue(act.isFinishing());
    }

    @Test
    public void topBarOpensSettingsAndTheirCloseSlidesBarBack() throws Exception {
        LockScreenAct act = open();
        View firstBar = act.findViewById(R.id.lockscreen_firstbar);
        act.findViewById(R.id.topbar_open).performClick();
        AppHost.idle();
        Intent settings = shadowOf(act).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        settle();
        assertEquals(View.GONE, firstBar.getVisibility());
        // The top-bar button stays disabled while settings are open and is enabled again only
        // after they close.
        assertFalse(act.findViewById(R.id.topbar_open).isEnabled());

        // Closing the settings screen sends event 9.
        Activity setting = AppHost.start(settings);
        // Back press closes SettingActivity; after settle() the lock screen has brought its first
        // bar back.
        setting.onBackPressed();
        settle();
        assertEquals(View.VISIBLE, firstBar.getVisibility());
        assertTrue(act.findViewById(R.id.topbar_open).isEnabled());
    }

    @Test
    public void tapOnClockHidesItAndShowsSmallClock() throws Exception {
        LockScreenAct act = open();
        View content = act.findViewById(R.id.contentbar_content);
        // The small top-bar clock starts GONE and is only shown once the large clock is tapped
        // away.
        assertEquals(View.GONE, act.findViewById(R.id.topbar_time).getVisibility());
        content.performClick();
        settle();
        assertEquals(View.INVISIBLE, content.getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.topbar_time).getVisibility());
        // The first time, the vertical swipe guide shows.
        assertEquals(View.VISIBLE, act.findViewById(R.id.guide_vertical).getVisibility());
    }

    @Test
    public void homeKeyWhileLockScreenShowsIsSwallowed() throws Exception {
        LockScreenAct act = open();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = act.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        // The home intent resolves to the app's own Launcher, so a home press lands in this code.
        assertEquals(Launcher.class.getName(), info.activityInfo.name);
        // The system pauses the lock screen before the home screen comes up.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(act);
        // The lock screen is paused before Launcher starts, matching the order of a real home
        // press.
        Activity launcher = AppHost.start(home.setClassName(act, info.activityInfo.name));
        assertTrue(launcher.isFinishing());
        // Launcher finishes at once and starts nothing, so the home press has no effect while the
        // lock screen is up.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
