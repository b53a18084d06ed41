/*
 * These Robolectric tests cover the settings screens reached from the lock screen's top bar,
 * mostly through ToolboxHost.openTab, with a fresh StandInServer per test. They check the weather,
 * calendar and settings tabs and the switches that start and stop KeyguardService. They also check
 * the screen-timeout list written to system settings, the share, guide and system rows, and the
 * update check through VersionUpdateDialog and DownloadService. A profile edit is followed from
 * UserInfoAct through nested for-result screens to the server's user records and the local store,
 * and the home-launcher choice saved under the LAUNCHER preference is checked. startedService
 * drains Robolectric's started-service queue, so each call only sees starts made since the
 * previous call.
 */
package com.fennelin.plugin.lockscreen.ui.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.ls.common.module.common.image.ImageManager;
import com.fennelin.ls.common.module.common.user.UserManager;
import com.fennelin.ls.common.module.common.weather.WeatherManager;
import com.fennelin.ls.library.R;
import com.fennelin.ls.library.service.DownloadService;
import com.fennelin.ls.library.ui.dialog.VersionUpdateDialog;
import com.fennelin.plugin.lockscreen.service.KeyguardService;
import com.fennelin.plugin.lockscreen.ui.lockscreen.activity.Launcher;
import com.fennelin.plugin.lockscreen.ui.setting.activity.LockHomeKeyAct;
import com.fennelin.plugin.lockscreen.ui.setting.activity.SettingActivity;
import com.fennelin.plugin.lockscreen.ui.setting.activity.ShareActivity;
import com.fennelin.plugin.lockscreen.ui.setting.activity.UserInfoAct;
import com.fennelin.plugin.lockscreen.util.PrefsUtils;
import com.fennelin.ps.lockscreen.AppHost;
import com.fennelin.ps.lockscreen.act.GuideActivity;
import com.fennelin.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings part's jobs, each started from the lock screen's top bar. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Started fresh for each test; tests change its version data and read back its users and
     * images.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // Uses ToolboxHost.LOCATION so the located city matches what the weather assertions
        // expect.
        System.setProperty("stub.location", ToolboxHost.LOCATION);
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("stub.location");
    }

    /** The last start of the given service since the last look, or null. */
    private static Intent startedService(Class<?> service) {
        Intent found = null;
        // getNextStartedService removes each intent it returns, so this loop empties the queue. If
        // KeyguardService was started twice, the second intent is returned and both are gone
        // afterwards; with no match the result is null.
        for (Intent i; (i = shadowOf(AppHost.app()).getNextStartedService()) != null; ) {
            if (service.getName().equals(i.getComponent().getClassName())) found = i;
        }
        return found;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void toolboxTabsShowWeatherCalendarAndSettings() throws Exception {
        // The lock screen fetches the forecast for the located city from the stand-in.
        Activity lock = ToolboxHost.launchLockScreen();
        // The forecast must be cached before SettingActivity opens, because the weather tab reads
        // it on creation.
        assertTrue(AppHost.waitFor(() -> WeatherManager.getInstance().getCachedWeather() != null, 10000));
        SettingActivity settings = ToolboxHost.open(lock);
        assertTrue(((RadioButton) settings.findViewById(R.id.toolset_rb_weather)).isChecked());
        assertEquals("北京", text(settings, R.id.toolset_rb_top_weatercity));
        assertTrue(text(settings, R.id.toolset_cb_middlebar_temp).endsWith("°"));
        assertTrue(((ListView) settings.findViewById(R.id.toolset_cb_weatherlist)).getAdapter().getCount() > 0);

        settings.findViewById(R.id.toolset_rb_candler).performClick();
        AppHost.idle();
        Calendar month = Calendar.getInstance();
        // "%tY.%<tm" formats the same Calendar twice: a four-digit year, a dot and a two-digit
        // month.
        assertEquals(String.format("%tY.%<tm", month), text(settings, R.id.calendar_date));
        settings.findViewById(R.id.calendar_arrow_right).performClick();
        month.add(Calendar.MONTH, 1);
        // Calendar.add carries across years, so moving forward from December expects January of
        // the next year.
        assertEquals(String.format("%tY.%<tm", month), text(settings, R.id.calendar_date));
        settings.findViewById(R.id.calendar_arrow_left).performClick();
        settings.findViewById(R.id.calendar_arrow_left).performClick();
        // Two left clicks after one right leave the view one month before the start, hence the net
        // -2 from the last expected month.
        month.add(Calendar.MONTH, -2);
        assertEquals(String.format("%tY.%<tm", month), text(settings, R.id.calendar_date));

        settings.findViewById(R.id.toolset_rb_setting).performClick();
        AppHost.idle();
        assertTrue(ToolboxHost.texts(settings).contains("当前版本：1.0.7"));
        // The calendar view is no longer shown once the settings tab is selected.
        assertFalse(settings.findViewById(R.id.calendarview).isShown());

        settings.findViewById(R.id.toolset_close).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void lockScreenSwitchStopsAndStartsKeyguardService() throws Exception {
        SettingActivity settings = ToolboxHost.openTab(R.id.toolset_rb_setting);
        Intent started = startedService(KeyguardService.class);
        // Opening the settings tab started KeyguardService. The extra defaults to true here, so
        // this passes only if the extra was explicitly sent as false.
        assertFalse(started.getBooleanExtra("IS_CHECK_UPDATE_IMGS", true));
        ImageView lockIcon = (ImageView) settings.findViewById(R.id.open_lock_screen_iv);
        assertTrue(lockIcon.isSelected());

        settings.findViewById(R.id.open_lock_screen_option).performClick();
        assertFalse(lockIcon.isSelected());
        // The default of true means this passes only if a false was actually stored; switching off
        // also stops the service.
        assertFalse(PrefsUtils.getBooleanOrDefault("OPEN_LOCK_SCREEN", true));
        assertEquals(KeyguardService.class.getName(),
                shadowOf(AppHost.app()).getNextStoppedService().getComponent().getClassName());

        settings.findViewById(R.id.open_lock_screen_option).performClick();
        assertTrue(lockIcon.isSelected());
        // The default is false this time, so this passes only if true was stored. Switching back
        // on restarts the service with the same extra.
        assertTrue(PrefsUtils.getBooleanOrDefault("OPEN_LOCK_SCREEN", false));
        assertFalse(startedService(KeyguardService.class).getBooleanExtra("IS_CHECK_UPDATE_IMGS", true));

        // The other two switches keep their own settings.
        settings.findViewById(R.id.show_blur_img).performClick();
        assertFalse(settings.findViewById(R.id.show_blur_img_iv).isSelected());
        assertFalse(PrefsUtils.getBooleanOrDefault("SHOW_BLUR_IMG", true));
        // 3G downloading starts off, and its switch writes to ImageManager's settings rather than
        // to PrefsUtils.
        assertFalse(ImageManager.getInstance().getSettings().isDownloadIn3G());
        settings.findViewById(R.id.download_in_3g).performClick();
        assertTrue(settings.findViewById(R.id.download_in_3g_iv).isSelected());
        assertTrue(ImageManager.getInstance().getSettings().isDownloadIn3G());
    }

    @Test
    public void timeoutListWritesScreenTimeout() throws Exception {
        // 45000 ms sits between the 30 s and 1 min entries, and the label shows the entry just
        // below it.
        Settings.System.putInt(AppHost.app().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 45000);
        SettingActivity settings = ToolboxHost.openTab(R.id.toolset_rb_setting);
        // 45 s is past the 30 s entry but short of 1 min.
        assertEquals("30秒", text(settings, R.id.lock_start_time));
        ListView list = (ListView) settings.findViewById(R.id.lockTimeLv);
        View arrow = settings.findViewById(R.id.lock_start_time_arrow);
        // The list has no adapter until the row is first tapped, so its entries are built on
        // demand.
        assertNull(list.getAdapter());

        settings.findViewById(R.id.lockTime).performClick();
        // Seven timeout entries. Position 1 is the 30 s entry, marked as current; position 4 is 5
        // minutes.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(arrow.isSelected());
        assertTrue(list.getAdapter().getView(1, null, list).findViewById(R.id.select_dot).isSelected());
        assertFalse(list.getAdapter().getView(4, null, list).findViewById(R.id.select_dot).isSelected());

        // Picking position 4 writes 300000 ms (5 × 60 × 1000) to SCREEN_OFF_TIMEOUT, updates the
        // label, collapses the list and moves the selection dot.
        list.performItemClick(null, 4, 4);
        assertEquals(300000, Settings.System.getInt(AppHost.app().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals("5分钟", text(settings, R.id.lock_start_time));
        assertEquals(View.GONE, list.getVisibility());
        assertFalse(arrow.isSelected());
        assertTrue(list.getAdapter().getView(4, null, list).findViewById(R.id.select_dot).isSelected());

        settings.findViewById(R.id.lockTime).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void rowsOpenShareGuideAndSystemScreens() throws Exception {
        SettingActivity settings = ToolboxHost.openTab(R.id.toolset_rb_setting);
        settings.findViewById(R.id.share_to_friend).performClick();
        Activity share = AppHost.start(shadowOf(settings).getNextStartedActivity());
        assertTrue(share instanceof ShareActivity);
        assertTrue(ToolboxHost.texts(share).contains("推荐给朋友"));
        ImageView qr = (ImageView) share.findViewById(R.id.share_qrcode);
        assertEquals(R.drawable.qrcode, shadowOf(qr.getDrawable()).getCreatedFromResId());
        share.findViewById(R.id.share).performClick();
        Intent sms = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        // The SMS body is the SHARE_CONTENT string from AppConfig, addressed to "smsto:" with no
        // recipient.
        assertEquals(AppConfig.getString("SHARE_CONTENT"), sms.getStringExtra("sms_body"));
        // The link in the text is answered with the current package.
        String body = sms.getStringExtra("sms_body");
        // Takes everything from the first "http" to the end of the body as the URL, so the link
        // must be the last thing in the text.
        HttpURLConnection link = (HttpURLConnection) new URL(body.substring(body.indexOf("http"))).openConnection();
        assertEquals(200, link.getResponseCode());
        assertEquals("application/vnd.android.package-archive", link.getContentType());

        settings.findViewById(R.id.guide).performClick();
        Intent guide = shadowOf(settings).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        // fromPage defaults to false, so this passes only if the settings row set it to true.
        assertTrue(guide.getBooleanExtra("fromPage", false));

        settings.findViewById(R.id.cancel_sys_lockscreen).performClick();
        assertEquals("android.app.action.SET_NEW_PASSWORD", shadowOf(settings).getNextStartedActivity().getAction());

        // Feedback goes to the feedback SDK, which opens its own screen (none with the stand-in).
        settings.findViewById(R.id.feedback).performClick();
        // Feedback starts no activity through this shadow and leaves settings open.
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertFalse(settings.isFinishing());
    }

    @Test
    public void newerVersionDownloadsItsPackage() throws Exception {
        // Version 8 with the last argument false. The dialog's second button reads "以后再说", while
        // the forced version in the next test reads "关闭应用".
        server.setVersion(8, "新增扫一扫", "lockscreen7_v1.0.8.apk", false);
        SettingActivity settings = ToolboxHost.openTab(R.id.toolset_rb_setting);
        settings.findViewById(R.id.checkUpdate).performClick();
        // The update check answers asynchronously, so the test waits up to 10 seconds for the
        // dialog.
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog, 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("新增扫一扫", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        assertEquals("以后再说", ((TextView) dialog.findViewById(R.id.no)).getText().toString());

        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
        Intent start = startedService(DownloadService.class);
        // Accepting closes the dialog and starts DownloadService with a url extra that ends in the
        // server's /download/ path for the package name.
        assertTrue(start.getStringExtra("url").endsWith("/download/lockscreen7_v1.0.8.apk"));

        // Robolectric records service starts without running them, so the service is built and
        // given the captured intent here.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        Intent install = null;
        // Polls for up to 10 seconds, idling the main looper every 20 ms, until the finished
        // download starts the install activity.
        long end = System.nanoTime() + 10_000_000_000L;
        while (install == null && System.nanoTime() < end) {
            AppHost.idle();
            install = shadowOf(AppHost.app()).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("lockscreen7_v1.0.8.apk", apk.getName());
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Files.readAllBytes(apk.toPath())));
        assertEquals("version.txt", zip.getNextEntry().getName());
        // The downloaded file is a zip whose first entry, version.txt, begins with "8 ", the
        // version code given to setVersion.
        assertTrue(new String(zip.readAllBytes(), "UTF-8").startsWith("8 "));
    }

    @Test
    public void forcedUpdateRefusedClosesApp() throws Exception {
        server.setVersion(9, "必须更新", "lockscreen7_v1.0.9.apk", true);
        SettingActivity settings = ToolboxHost.openTab(R.id.toolset_rb_setting);
        settings.findViewById(R.id.checkUpdate).performClick();
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog, 10000));
        TextView no = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.no);
        assertEquals("关闭应用", no.getText().toString());
        no.performClick();
        AppHost.idle();
        assertTrue(settings.isFinishing());
        // Refusing a forced update finishes both the settings screen and the lock screen kept in
        // ToolboxHost.lockScreen.
        assertTrue(ToolboxHost.lockScreen.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileSaveReachesServerAndStore() throws Exception {
        SettingActivity settings = ToolboxHost.openTab(R.id.toolset_rb_setting);
        // The tab fetched the device's own profile, so the stand-in knows the device.
        assertTrue(AppHost.waitFor(() -> UserManager.getInstance().getUserStore().isGetSuccessFromInternet(), 10000));
        settings.findViewById(R.id.userInfo).performClick();
        Intent userIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
        UserInfoAct info = (UserInfoAct) AppHost.start(userIntent);

        info.findViewById(R.id.modify_nick_name).performClick();
        IntentForResult nickRequest = shadowOf(info).getNextStartedActivityForResult();
        Activity nick = AppHost.start(nickRequest.intent);
        ((EditText) nick.findViewById(R.id.editText1)).setText("小明");
        nick.findViewById(R.id.btn_save).performClick();
        assertTrue(nick.isFinishing());
        // Robolectric does not pass results between activities by itself, so each for-result step
        // is handed back to UserInfoAct with receiveResult.
        shadowOf(info).receiveResult(nickRequest.intent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertEquals("小明", text(info, R.id.nick_name));

        info.findViewById(R.id.modify_gender).performClick();
        ListView genders = (ListView) info.findViewById(R.id.gender_listview);
        assertEquals(View.VISIBLE, genders.getVisibility());
        // The gender list hides after a pick; position 1 shows "女" and is stored as gender 2.
        genders.performItemClick(null, 1, 1);
        assertEquals("女", text(info, R.id.gender));
        assertEquals(View.GONE, genders.getVisibility());

        info.findViewById(R.id.modify_head_portrait).performClick();
        IntentForResult promptRequest = shadowOf(info).getNextStartedActivityForResult();
        Activity prompt = AppHost.start(promptRequest.intent);
        prompt.findViewById(R.id.btn_choose_photos).performClick();
        // The photo prompt's result is passed back with no data intent. UserInfoAct then asks for
        // a gallery pick, and the returned content URI leads to a crop request.
        shadowOf(info).receiveResult(promptRequest.intent, shadowOf(prompt).getResultCode(), null);
        IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        Bitmap face = Bitmap.createBitmap(78, 78, Bitmap.Config.ARGB_8888);
        face.eraseColor(0xFF3366CC);
        // The crop result carries a 78×78 bitmap of one solid colour as the "data" extra, the
        // image the save uploads.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", face));

        info.findViewById(R.id.btn_title_right).performClick();
        // Saving uploads the profile and image, then finishes UserInfoAct; the test waits up to 10
        // seconds for that.
        assertTrue(AppHost.waitFor(info::isFinishing, 10000));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        StandInServer.User user = null;
        // Finds the server's record for this device by its UDID; if several records match, the
        // last one wins.
        for (StandInServer.User u : server.users()) {
            if (u.udid.equals(AppConfig.getString("UDID"))) user = u;
        }
        assertEquals("小明", user.userName);
        assertEquals(2, user.gender);
        assertTrue(server.image(user.imgId).bytes.length > 0);
        UserInfo stored = UserManager.getInstance().getUserInfo();
        assertEquals("小明", stored.userName);
        assertEquals(2, stored.gender);
        // The stored icon address ends with the server's image id, which links the local profile
        // to the uploaded image.
        assertTrue(stored.userIcon.endsWith(user.imgId));

        // Back on the settings tab, the row shows the saved profile.
        shadowOf(settings).receiveResult(userIntent, Activity.RESULT_CANCELED, null);
        assertEquals("小明", text(settings, R.id.name));
    }

    @Test
    public void homeKeyLockSavesLauncherForHomePress() throws Exception {
        // The phone has another home app besides this one.
        ComponentName home = new ComponentName("com.example.home", "com.example.home.Home");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(AppHost.app().getPackageManager()).addActivityIfNotPresent(home);
        // Registering the activity with MAIN, HOME and DEFAULT makes it resolve as a home app next
        // to this app's Launcher.
        shadowOf(AppHost.app().getPackageManager()).addIntentFilterForActivity(home, filter);

        SettingActivity settings = ToolboxHost.openTab(R.id.toolset_rb_setting);
        settings.findViewById(R.id.home_sys_lockscreen).performClick();
        Activity homeKey = AppHost.start(shadowOf(settings).getNextStartedActivity());
        assertTrue(homeKey instanceof LockHomeKeyAct);
        ListView steps = (ListView) homeKey.findViewById(R.id.content_listview);
        assertEquals(3, steps.getAdapter().getCount());
        View third = steps.getAdapter().getView(2, null, steps);
        assertEquals("设置默认桌面", ((TextView) third.findViewById(R.id.title)).getText().toString());
        ListView launchers = (ListView) ((android.view.ViewGroup) third.findViewById(R.id.content_view)).getChildAt(0);
        // This app is left out of the list of launchers to go on to.
        assertEquals(1, launchers.getAdapter().getCount());
        launchers.performItemClick(null, 0, 0);
        assertEquals("设置成功!", ShadowToast.getTextOfLatestToast());
        // Choosing it shows a toast and saves its package name under LAUNCHER.
        assertEquals("com.example.home", PrefsUtils.getString2("LAUNCHER"));

    }

    @Test
    public void homePressAsksForLauncherThenGoesToIt() throws Exception {
        ComponentName home = new ComponentName("com.example.home", "com.example.home.Home");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(AppHost.app().getPackageManager()).addActivityIfNotPresent(home);
        shadowOf(AppHost.app().getPackageManager()).addIntentFilterForActivity(home, filter);
        Intent homePress = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);

        // Nothing chosen yet: this app, being the home app, asks which launcher to go on to.
        Activity launcher = Robolectric.buildActivity(Launcher.class, homePress).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请选择您正在使用的桌面", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_group).getVisibility());
        ListView list = (ListView) ((android.view.ViewGroup) dialog.findViewById(R.id.custom_area)).getChildAt(0);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertFalse(dialog.isShowing());
        // Picking an entry closes the dialog, finishes Launcher and saves the package for later
        // home presses.
        assertTrue(launcher.isFinishing());
        assertEquals("com.example.home", PrefsUtils.getString2("LAUNCHER"));

        // The next home press goes straight on to it.
        launcher = Robolectric.buildActivity(Launcher.class, homePress).setup().get();
        // With LAUNCHER set, Launcher starts that home activity straight away; the intent carries
        // the registered component and the HOME category.
        Intent forward = shadowOf(launcher).getNextStartedActivity();
        assertEquals(home, forward.getComponent());
        assertTrue(forward.hasCategory(Intent.CATEGORY_HOME));
    }
}
