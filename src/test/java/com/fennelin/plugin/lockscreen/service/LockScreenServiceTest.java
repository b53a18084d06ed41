/*
 * Runs CoreService, KeyguardService and the screen-off and boot broadcasts under Robolectric, with
 * a StandInServer, a fixed location from the "stub.location" property, phone-state permission and
 * Wi-Fi. Robolectric queues started services and scheduled alarms without running them.
 * nextService drains that queue and alarm finds a schedule by interval and kind, so the tests
 * assert on them and fire the PendingIntents by hand. The flows covered are: the lock screen
 * starts CoreService, which starts KeyguardService and sets alarms; the alarms locate and then
 * fetch weather; screen off shows the lock activity unless a call is ringing; boot starts
 * KeyguardService; and a list check stores and downloads a new wallpaper that the lock screen then
 * opens at.
 */
package com.fennelin.plugin.lockscreen.service;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;

import com.fennelin.ls.common.module.bean.common.image.ImgResponse.OneImg;
import com.fennelin.ls.common.module.common.image.ImageManager;
import com.fennelin.ls.common.module.common.image.ImgDatabase;
import com.fennelin.ls.common.module.common.location.LocationManager;
import com.fennelin.ls.common.module.common.weather.WeatherCache;
import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.ui.lockscreen.LockScreenActTest;
import com.fennelin.plugin.lockscreen.util.PrefsUtils;
import com.fennelin.ps.lockscreen.AppHost;
import com.fennelin.ps.lockscreen.act.LockScreenAct;
import com.fennelin.standin.StandInServer;
import com.fennelin.util.io.StorageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock screen's background part: CoreService, KeyguardService, KeyguardReceiver and the timed tasks. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {
    /**
     * A new server for each test, so wallpapers added and failNext settings never leak between
     * tests.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // Set before any service starts, so the location alarm gets this fix.
        System.setProperty("stub.location", "39.915119,116.403963,北京市,北京市,东城区,北京市东城区东长安街");
        server = StandInServer.start();
        // The phone lets the app read the call state (KeyguardReceiver asks for it) and is on Wi-Fi.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("stub.location");
    }

    /**
     * Takes queued started-service intents in order and throws away those for other classes until
     * one for cls turns up; returns null once the queue is empty. Intents that are passed over are
     * lost, so calls must follow the order in which services were started.
     */
    private static Intent nextService(Class<?> cls) {
        Intent intent;
        while ((intent = shadowOf(AppHost.app()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Returns the first scheduled alarm with exactly this repeat interval whose PendingIntent is a
     * broadcast (true) or not (false). The kind is needed because the CoreService restart (a
     * service intent) and the location broadcast both repeat every 1800000 ms.
     */
    private static ShadowAlarmManager.ScheduledAlarm alarm(long interval, boolean broadcast) {
        AlarmManager am = (AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if (alarm.interval == interval && shadowOf(alarm.operation).isBroadcastIntent() == broadcast) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void lockScreenStartsCoreServiceWhichRunsKeyguardServiceAndAlarms() throws Exception {
        LockScreenActTest.open();
        Intent core = nextService(CoreService.class);
        assertNotNull(core);
        // Flags 0 and startId 1 make this the first start.
        ServiceController<CoreService> controller = Robolectric.buildService(CoreService.class, core).create().startCommand(0, 1);
        Intent keyguard = nextService(KeyguardService.class);
        // The default is false, so a missing extra fails this check.
        assertTrue(keyguard.getBooleanExtra("IS_CHECK_UPDATE_IMGS", false));
        // CoreService restarts itself every 30 minutes; weather ticks hourly, location every 30 minutes.
        assertTrue(shadowOf(alarm(1800000L, false).operation).isServiceIntent());
        assertNotNull(alarm(3600000L, true));
        assertNotNull(alarm(1800000L, true));

        // Later starts leave the image checks out.
        controller.startCommand(0, 2);
        // Here the default is true, so only an explicit false passes.
        assertFalse(nextService(KeyguardService.class).getBooleanExtra("IS_CHECK_UPDATE_IMGS", true));

        // Switched off in the settings: no keyguard service.
        PrefsUtils.putBoolean("OPEN_LOCK_SCREEN", false);
        controller.startCommand(0, 3);
        assertNull(nextService(KeyguardService.class));

        // Destroying the service cancels its alarms, which the two null checks confirm.
        controller.destroy();
        assertNull(alarm(1800000L, false));
        assertNull(alarm(3600000L, true));
    }

    @Test
    public void timedTasksLocateThenFetchWeatherForTheCity() throws Exception {
        // create() alone schedules the alarms; no start command is needed.
        Robolectric.buildService(CoreService.class).create();
        assertNull(LocationManager.getInstance().getCachedLocation(AppHost.app()));

        // Fires the 30-minute broadcast by hand; its receiver runs the location request.
        alarm(1800000L, true).operation.send();
        assertTrue(AppHost.waitFor(() -> LocationManager.getInstance().getCachedLocation(AppHost.app()) != null, 10000));
        assertEquals("北京市", LocationManager.getInstance().getCachedLocation(AppHost.app()).city);

        // Weather is fired only after the location is cached, because the weather request uses the
        // located city.
        alarm(3600000L, true).operation.send();
        assertTrue(AppHost.waitFor(() -> WeatherCache.load().content.length() > 0, 10000));
        WeatherCache cache = WeatherCache.load();
        assertEquals("北京", cache.city);
        assertTrue(cache.isSameDayAndCity("北京市"));
    }

    @Test
    public void screenOffShowsLockScreenUnlessInACall() throws Exception {
        LockScreenAct act = LockScreenActTest.open();
        // The click hides the content bar, so the later check can show that the lock screen was
        // reset.
        act.findViewById(R.id.contentbar_content).performClick();
        LockScreenActTest.settle();
        assertEquals(View.INVISIBLE, act.findViewById(R.id.contentbar_content).getVisibility());

        Robolectric.buildService(KeyguardService.class).create();
        Application app = AppHost.app();
        // Drains the KeyguardService intent queued by create, so the check further down sees only
        // the one started by the broadcast.
        nextService(KeyguardService.class);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Runs the looper so the broadcast is delivered and handled before the checks.
        AppHost.idle();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenAct.class.getName(), lock.getComponent().getClassName());
        // The flags must match exactly; NEW_TASK is needed because the activity is started from
        // outside an activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, lock.getFlags());
        assertNotNull(nextService(KeyguardService.class));
        // The lock screen shown again starts from its clock.
        assertEquals(View.VISIBLE, act.findViewById(R.id.contentbar_content).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.topbar_time).getVisibility());

        // Ringing: no lock screen, but the service is kept going.
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppHost.idle();
        // While ringing, no activity is started, but the service is still started again.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(nextService(KeyguardService.class));
    }

    @Test
    public void bootStartsKeyguardService() throws Exception {
        // Boot starts KeyguardService without CoreService having run.
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.idle();
        assertNotNull(nextService(KeyguardService.class));
    }

    @Test
    public void listTaskStoresAndDownloadsNewWallpapersShownOnLockScreen() throws Exception {
        server.addWallpaper("海边", 0x3366cc);
        // The phone has room for it (downloads stop below 3 MB free).
        ShadowStatFs.registerStats(StorageUtil.getImageDir(AppHost.app()), 100000, 50000, 50000);
        Intent check = new Intent(AppHost.app(), KeyguardService.class).putExtra("IS_CHECK_UPDATE_IMGS", true);
        // The start intent asks for the image check through IS_CHECK_UPDATE_IMGS.
        Robolectric.buildService(KeyguardService.class, check).create().startCommand(0, 1);
        // The server's whole list (three wallpapers it starts with, and the new one) is stored and fetched.
        final ImgDatabase db = ImageManager.getInstance().getDatabase();
        final int total = 16 + server.listVersion();
        // The wait needs both the expected count and nothing pending, so it passes only once the
        // downloads have finished, not when the rows are merely stored.
        assertTrue(AppHost.waitFor(() -> db.getDownloadedImgs(-1, -1).size() == total && db.countPending() == 0, 15000));
        List<OneImg> stored = db.getDownloadedImgs(-1, -1);
        int found = 0;
        for (OneImg img : stored) {
            if ("海边".equals(img.title)) {
                found++;
                assertTrue(new File(img.getSubField().file).length() > 0);
            }
        }
        // Exactly one stored row carries the new title, and its file is not empty.
        assertEquals(1, found);
        assertEquals(server.listVersion() + 1, ImageManager.getInstance().getSettings().getImgListStateVersion());

        // The lock screen opens at the newest unread wallpaper.
        LockScreenAct act = LockScreenActTest.open();
        // The pager holds every stored wallpaper.
        assertEquals(total, LockScreenActTest.pager(act).getAdapter().getCount());
        assertEquals(stored.get(0).getId(), LockScreenActTest.current(act).getId());
        // stored was read before the lock screen opened, so readState 0 shows that the image was
        // unread when it was chosen.
        assertEquals(0, stored.get(0).getSubField().readState);
    }
}
