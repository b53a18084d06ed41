/*
 * Robolectric tests of the app's usage reporting, checked at the request level through a local
 * server that records each posted path and body. They cover the device-info upload on start,
 * page-visit and session reports, the session-timeout rule, the threshold, forcing, Wi-Fi and
 * charging rules for activity records, and the naming and cleanup of cached report files. Each
 * test gets a fresh server and has the location property cleared afterwards. The drain helper
 * waits on TaskExecutor so that assertions see the effects of queued report work.
 */
package com.fennelin.agent;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import com.fennelin.filecache.FileCache;
import com.fennelin.ls.common.AppConfig;
import com.fennelin.net.upload.ReportSender;
import com.fennelin.net.upload.SdkConstants;
import com.fennelin.net.upload.TaskExecutor;
import com.fennelin.ps.lockscreen.AppHost;
import com.fennelin.ps.lockscreen.SApplication;
import com.fennelin.ps.lockscreen.act.GuideActivity;
import com.fennelin.report.ActivityReporter;
import com.fennelin.report.ReportStore;
import com.fennelin.share.data.ReportFile;
import com.fennelin.share.data.ReportMeta;
import com.fennelin.standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's own usage reports: the device-info upload from the app's start, page and session
 * reports from the pages' base activity, and the rules under them. The application is created
 * lazily, so that the location fix set here is there when it starts.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UsageReportsTest {
    /**
     * Started in setUp and stopped in tearDown, so reports() holds only the current test's posts.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared after each test so a fix set for one test does not carry into the next.
        System.clearProperty("stub.location");
    }

    @Test
    public void deviceInfoReachesServerOnFirstStartOnceLocated() throws Exception {
        System.setProperty("stub.location", "39.915119,116.403963,北京市,北京市,东城区,北京市东城区东长安街");
        // The cast to SApplication lets the test call the start's init step again directly, below.
        SApplication app = (SApplication) AppHost.app();
        // The city is not known yet when the start submits; the fix that arrives later sends it.
        assertTrue(AppHost.waitFor(() -> reports("type_mobileinfo").size() == 1, 8000));
        JSONObject info = reports("type_mobileinfo").get(0);
        assertEquals("北京市", info.getString("phone_city"));
        assertEquals("com.fennelin.ps.lockscreen7", info.getString("soft_name"));
        assertEquals("1.0.7", info.getString("soft_version"));
        // cpid carries the channel; changing the channel below to market2 is what triggers the
        // second upload.
        assertEquals("local", info.getString("cpid"));
        assertEquals("stand-in", info.getString("appkey"));

        // The next start with the same channel and version sends nothing; a new channel sends again.
        app.initUmeng();
        // Drained before counting, so a second upload, had the repeat start queued one, would
        // already have been posted.
        drain();
        assertEquals(1, reports("type_mobileinfo").size());
        // A new channel differs from the one the first upload was sent with, which is the case
        // expected to resend.
        AppConfig.putParams(Collections.<String, Object>singletonMap("UMENG_CHANNEL", "market2"));
        app.initUmeng();
        assertTrue(AppHost.waitFor(() -> reports("type_mobileinfo").size() == 2, 8000));
        assertEquals("market2", reports("type_mobileinfo").get(1).getString("cpid"));
        // last_cpid names the channel of the previous upload.
        assertEquals("local", reports("type_mobileinfo").get(1).getString("last_cpid"));
    }

    @Test
    public void pageVisitThenSessionEndSendsActivityReport() throws Exception {
        Application app = AppHost.app();
        // A connected Wi-Fi network is set so that the session report can go out when it is
        // triggered.
        wifi(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the page through create, start and resume; the visit is expected as one
        // record in ReportStore.
        ActivityController<GuideActivity> page = Robolectric.buildActivity(GuideActivity.class, launch).setup();
        drain();
        assertEquals(1, ReportStore.getInstance(app).getAllMeta().size());
        // Pausing is expected to store the time spent on the page in the record's remark, read
        // back as a long.
        page.pause();
        drain();
        long used = Long.parseLong(ReportStore.getInstance(app).getAllMeta().get(0).getRemark());
        assertTrue(used > 0);
        // No activity report yet, because the session has not timed out.
        assertTrue(reports("type_activityinfo").isEmpty());

        // Back on the same page after the session timeout: the session that ended is reported.
        SharedPreferences prefs = app.getSharedPreferences("common_prefs", Context.MODE_PRIVATE);
        // The stored pause record is JSON with the page under "activities" and the end time under
        // "end", the same shape the timeout test writes.
        JSONObject pause = new JSONObject(prefs.getString("fennelin_agent_activity", ""));
        // Moving end back by sessionTimeout plus one second puts it more than the timeout before
        // now, so resuming the same page counts as a new session.
        pause.put("end", pause.getLong("end") - SdkConstants.sessionTimeout - 1000);
        prefs.edit().putString("fennelin_agent_activity", pause.toString()).commit();
        page.resume();
        assertTrue(AppHost.waitFor(() -> reports("type_activityinfo").size() == 1, 8000));
        JSONObject report = reports("type_activityinfo").get(0);
        JSONArray activities = report.getJSONArray("activities");
        assertEquals(1, activities.length());
        assertEquals(GuideActivity.class.getName(), activities.getJSONObject(0).getString("current_activity"));
        // The visit had no page before it, so refer_activity is empty.
        assertEquals("", activities.getJSONObject(0).getString("refer_activity"));
        // The reported use time must equal the duration stored at the pause.
        assertEquals(String.valueOf(used), activities.getJSONObject(0).getString("activity_use_time"));
        assertEquals("1.0.7", report.getString("soft_version"));
        // The new session's visit waits for the next report, and names the page before it.
        drain();
        List<ReportMeta> left = ReportStore.getInstance(app).getAllMeta();
        assertEquals(1, left.size());
        // The new session's visit record names the earlier page, here GuideActivity again.
        assertEquals(GuideActivity.class.getName(), left.get(0).getContentType());
    }

    @Test
    public void sessionTimesOutOnlyForTheSamePageAfterTheTimeout() throws Exception {
        Application app = AppHost.app();
        String page = GuideActivity.class.getName();
        SharedPreferences prefs = app.getSharedPreferences("common_prefs", Context.MODE_PRIVATE);
        // No pause record has been stored yet, so there is no timeout.
        assertFalse(FennelinAgent.isSessionTimeout(app, page));
        long now = System.currentTimeMillis();
        prefs.edit().putString("fennelin_agent_activity", new JSONObject().put("activities", page)
                .put("end", now - SdkConstants.sessionTimeout - 1000).toString()).commit();
        assertTrue(FennelinAgent.isSessionTimeout(app, page));
        // The record's end is old enough, but it names another page, so there is no timeout.
        assertFalse(FennelinAgent.isSessionTimeout(app, "com.fennelin.other.Act"));
        prefs.edit().putString("fennelin_agent_activity", new JSONObject().put("activities", page)
                .put("end", now - 1000).toString()).commit();
        // An end only one second ago is within the timeout.
        assertFalse(FennelinAgent.isSessionTimeout(app, page));
    }

    @Test
    public void activityRecordsWaitForThresholdOrForceAndSendOnWifi() throws Exception {
        Application app = AppHost.app();
        ReportStore store = ReportStore.getInstance(app);
        // 3 is the report type; its cached files are looked up under "3".
        ActivityReporter reporter = new ActivityReporter(3);
        // One record short of REPORT_THRESHOLD, so an unforced report must keep them as separate
        // records.
        for (int i = 0; i < SdkConstants.REPORT_THRESHOLD - 1; i++) {
            reporter.addRecord(app, record("page" + i));
        }
        reporter.report(app, false);
        drain();
        assertEquals(SdkConstants.REPORT_THRESHOLD - 1, store.getAllMeta().size());
        assertTrue(store.getReportFiles("3").isEmpty());

        // At the threshold the records become one file; off Wi-Fi it waits there.
        reporter.addRecord(app, record("page9"));
        reporter.report(app, false);
        drain();
        // Reaching the threshold empties the records into a single file.
        assertEquals(0, store.getAllMeta().size());
        assertEquals(1, store.getReportFiles("3").size());
        // Forced, a single record makes a file too.
        reporter.addRecord(app, record("pageA"));
        reporter.report(app, true);
        drain();
        assertEquals(2, store.getReportFiles("3").size());
        // No network has been made active yet, so nothing has been posted.
        assertTrue(server.reports().isEmpty());

        // On Wi-Fi a forced report sends every waiting file.
        wifi(app);
        reporter.addRecord(app, record("pageB"));
        reporter.report(app, true);
        drain();
        assertTrue(store.getReportFiles("3").isEmpty());
        List<JSONObject> sent = reports("type_activityinfo");
        // Three posts: the threshold file, the forced one-record file and the new pageB file, in
        // that order.
        assertEquals(3, sent.size());
        assertEquals(SdkConstants.REPORT_THRESHOLD, sent.get(0).getJSONArray("activities").length());
        assertEquals("pageB", sent.get(2).getJSONArray("activities").getJSONObject(0).getString("current_activity"));

        // On Wi-Fi while charging, records below the threshold go at once.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        // A sticky ACTION_BATTERY_CHANGED intent with a charging status sets the charging state
        // for the report that follows.
        app.sendStickyBroadcast(battery);
        reporter.addRecord(app, record("pageC"));
        reporter.report(app, false);
        drain();
        // One more post, even though the report is unforced and below the threshold.
        assertEquals(4, reports("type_activityinfo").size());
    }

    @Test
    public void cachedFilesAreNamedByTypeAndCleanedUpWhenSent() throws Exception {
        Application app = AppHost.app();
        ReportStore store = ReportStore.getInstance(app);
        // A small JSON payload; flags 0 in the Base64 calls below is Base64.DEFAULT.
        byte[] data = "{\"type\":\"cached\"}".getBytes("UTF-8");
        assertTrue(new FileCache(app, 0).cacheAndUpload(android.util.Base64.encode(data, 0), 0));
        assertTrue(new FileCache(app, 3).cacheAndUpload(android.util.Base64.encode(data, 0), 3));
        // Five zero bytes, not an encoded payload.
        assertTrue(new FileCache(app, 3).cacheAndUpload(new byte[5], 3));
        ReportFile first = store.getReportFiles("0").get(0);
        // The name is user_log_, the type, five characters of hex digits or dashes, then thirteen
        // digits; the path is the failure message.
        assertTrue(first.getFilePath(), new File(first.getFilePath()).getName().matches("user_log_0_[0-9a-f-]{5}_\\d{13}"));
        assertEquals(SdkConstants.REPORT_URL, first.getUrl());
        // The second type-3 entry is taken to be the five-byte file.
        String tiny = store.getReportFiles("3").get(1).getFilePath();

        // Sending type 3 posts its file, drops the record of the one too small to send, posts
        // every other cached log and forgets the records whose files are gone.
        ReportSender.getInstance().sendReports(app, 3);
        // Two posts, both with the decoded JSON text: the valid type-3 file and the type-0 cached
        // log.
        assertEquals(2, server.reports().size());
        for (StandInServer.Report r : server.reports()) {
            assertEquals("/report/upload.do", r.path);
            assertEquals("{\"type\":\"cached\"}", r.text);
        }
        assertTrue(store.getReportFiles("0").isEmpty());
        assertTrue(store.getReportFiles("3").isEmpty());
        // A file that was sent is deleted, while the five-byte file stays on disk after its record
        // is dropped.
        assertFalse(new File(first.getFilePath()).exists());
        assertTrue(new File(tiny).exists());
    }

    /**
     * Matches on the quoted type name anywhere in the body, then parses the whole body as JSON.
     */
    private List<JSONObject> reports(String type) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (StandInServer.Report r : server.reports()) {
            if (r.text != null && r.text.contains("\"" + type + "\"")) {
                found.add(new JSONObject(r.text));
            }
        }
        return found;
    }

    /**
     * The record's fields carry other data: url holds the current time as text, filePath holds the
     * page name that is reported as current_activity, and the content type is empty.
     */
    private static ReportMeta record(String page) {
        ReportMeta meta = new ReportMeta();
        meta.setUrl(String.valueOf(System.currentTimeMillis()));
        meta.setFilePath(page);
        meta.setContentType("");
        return meta;
    }

    /** Waits until the report tasks queued so far, and those they queue, have run. */
    private static void drain() throws Exception {
        // The first round ends after the tasks queued before it. The second catches tasks queued
        // by the first round's tasks, and AppHost.idle is then called for the main thread.
        for (int i = 0; i < 2; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            TaskExecutor.execute(done::countDown);
            // The 10-second cap turns a stalled executor into a failure instead of a hang.
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
        AppHost.idle();
    }

    private static void wifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is set as the active network, so any check of the active
        // network sees Wi-Fi up.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
