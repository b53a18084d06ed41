/*
 * Drives the app's sharing paths end to end under Robolectric, against a server that is started
 * before each test and stopped after it. The first test posts a topic with a picture through
 * ReleaseTopicAct. It then runs ReleaseTopicService by hand and reads what was shared from the
 * "ShareSDK" log tag. The second test reads the share report the app sends to the server after a
 * feed topic is shared. The third starts WXEntryActivity directly. runService, shareLog and jpeg
 * serve the first test.
 */
package com.fennelin.ps.lockscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.EditText;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.plugin.lockscreen.util.PrefsUtils;
import com.fennelin.plugin.lockscreen.widget.TitleBarView;
import com.fennelin.ps.lockscreen.act.GuideActivity;
import com.fennelin.ps.lockscreen.act.ReleaseTopicAct;
import com.fennelin.ps.lockscreen.service.ReleaseTopicService;
import com.fennelin.ps.lockscreen7.R;
import com.fennelin.ps.lockscreen7.wxapi.WXEntryActivity;
import com.fennelin.standin.StandInServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a topic: the post's share toggles, the topic's share button and its report, WeChat's entry. */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {
    private StandInServer server;

    @Before
    public void setUp() {
        // Each test starts its own server, and tearDown stops it even after a failed assertion,
        // because JUnit runs @After methods regardless.
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void postWithBothTogglesSharesToWeiboAndMomentsAndFollowsOnce() throws Exception {
        Board.signIn("小明");
        Activity lock = Board.openFeed();
        Board.click(lock.findViewById(R.id.sendPhoto));
        // The feed's send button queued an intent for ReleaseTopicAct; starting it here gives the
        // test the activity to fill in.
        ReleaseTopicAct release = (ReleaseTopicAct) AppHost.start(shadowOf(lock).getNextStartedActivity());
        // A picture picked as the picker hands it back: the cut thumbnail and the large image.
        Board.click(release.findViewById(R.id.open_atlas));
        // These are real JPEG files because the picker result carries file paths, and the expected
        // share log lines below quote the cut file's path.
        File cut = jpeg("cut.jpg"), large = jpeg("large.jpg");
        shadowOf(release).receiveResult(shadowOf(release).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("cutImgFile", cut.getPath()).putExtra("largeImgFile", large.getPath()));
        ((EditText) release.findViewById(R.id.topicTxt)).setText("今天的锁屏");
        Board.click(((TitleBarView) release.findViewById(R.id.title)).getRightTextView());

        Intent post;
        // The app may start other services first, so queued service intents are discarded until
        // ReleaseTopicService's appears; if it never was started, the queue yields null and the
        // test fails on it.
        do {
            post = shadowOf(AppHost.app()).getNextStartedService();
        } while (!ReleaseTopicService.class.getName().equals(post.getComponent().getClassName()));
        // Both share toggles are left as the screen opens them, and in that state the intent
        // carries shareFlag 3; runService reuses this same intent both times.
        assertEquals(3, post.getIntExtra("shareFlag", 0));
        runService(post);
        assertTrue(release.isFinishing());
        // The last entry in server.topics() is the topic this post created.
        StandInServer.Topic topic = server.topics().get(server.topics().size() - 1);
        assertEquals("今天的锁屏", topic.content);
        assertTrue(topic.imgKeys.length() > 0);
        // Weibo gets the topic text with a fixed suffix plus the cut thumbnail, not the large
        // image; WeChat Moments gets no text and the same thumbnail.
        String weibo = "SinaWeibo share: text=今天的锁屏(通过#锁屏美图分享#客户端分享), image=" + cut.getPath();
        String moments = "WechatMoments share: text=null, image=" + cut.getPath();
        // Order is part of the check: the follow of account 1000000001 falls between the Weibo
        // share and the Moments share.
        assertEquals(Arrays.asList(weibo, "SinaWeibo follow: 1000000001", moments), shareLog());
        // This preference, the prefix followed by the account id, is set after the first follow;
        // the second run below finds it set and logs no follow.
        assertTrue(PrefsUtils.getBooleanOrDefault("WEI_BO_FOLLOW_ID_PREFIX1000000001", false));

        // The next post shares again; the official account is followed already.
        ShadowLog.clear();
        // Same intent but a fresh service instance from runService, so this is a second post with
        // the same text and picture.
        runService(post);
        assertEquals(Arrays.asList(weibo, moments), shareLog());
    }

    @Test
    public void topicShareButtonSharesAndSendsShareReport() throws Exception {
        // Another phone has posted a topic with a picture.
        StandInServer.User peer = server.addUser("peer-1", "小红", 2);
        String key = server.addImage(0x3366cc);
        String content = "第一行\n\"带引号\"的话题 a\\b";
        // The peer posts straight to the server's HTTP API. The content mixes a newline, double
        // quotes and a backslash, URL-encoded as UTF-8, so the report below shows whether it
        // reaches the JSON unchanged.
        HttpURLConnection posted = (HttpURLConnection) new URL(AppConfig.ApiUrls.host + "comm/submitComm.do?udid=peer-1&userId="
                + peer.userId + "&imgIds=" + key + "&cutImgIds=" + key + "&content=" + URLEncoder.encode(content, "UTF-8")).openConnection();
        assertEquals(200, posted.getResponseCode());
        final String url = AppConfig.ApiUrls.host + "img/" + key;
        Activity lock = Board.openFeed();
        // Sharing takes the picture the row has shown, from the disk cache.
        assertTrue(AppHost.waitFor(() -> ImageLoader.getInstance().getDiskCache().get(url).exists(), 8000));
        Board.click(Board.row(lock, "第一行").findViewById(R.id.share));

        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(panel);
        // Item 0 of the share panel shares to Sina Weibo, as the toast below confirms.
        shadowOf(panel).clickOnItem(0);
        AppHost.idle();
        assertEquals("分享到新浪微博成功", ShadowToast.getTextOfLatestToast());
        // The report reaches the server after the toast, so the test polls up to 8 seconds instead
        // of reading it at once.
        assertTrue(AppHost.waitFor(() -> !server.reports().isEmpty(), 8000));
        JSONObject report = new JSONObject(server.reports().get(0).text);
        assertEquals("type_shareinfo", report.getString("type"));
        assertEquals("SinaWeibo", report.getString("share_target"));
        assertEquals(content, report.getString("share_content"));
        // share_image is the server URL (host, "img/" and the key), not the disk-cache file path.
        assertEquals(url, report.getString("share_image"));
        assertEquals("锁屏", report.getString("share_title"));
        assertEquals("com.fennelin.ps.lockscreen7", report.getString("soft_name"));
    }

    @Test
    public void wechatRequestOpensAppAndShowsItsMessage() throws Exception {
        Intent request = new Intent().setClassName(AppHost.app(), WXEntryActivity.class.getName());
        ActivityInfo entry = AppHost.app().getPackageManager().resolveActivity(request, 0).activityInfo;
        // exported must be true, otherwise an intent from another app could not reach this
        // activity.
        assertTrue(entry.exported);

        Activity wx = AppHost.start(request);
        // A request without extras makes the entry screen finish and open GuideActivity.
        assertTrue(wx.isFinishing());
        assertEquals(GuideActivity.class.getName(), shadowOf(wx).getNextStartedActivity().getComponent().getClassName());

        // A copy of the same request with wx_request "show" toasts the text from wx_ext_info and
        // opens no other screen.
        wx = AppHost.start(new Intent(request).putExtra("wx_request", "show").putExtra("wx_ext_info", "来自微信的消息"));
        assertEquals("来自微信的消息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wx).getNextStartedActivity());
    }

    private void runService(Intent post) throws Exception {
        // Each call builds a new ServiceController, so onCreate runs again; startCommand(0, 1)
        // passes flags 0 and start id 1.
        final ServiceController<ReleaseTopicService> service = Robolectric.buildService(ReleaseTopicService.class, post).create();
        service.startCommand(0, 1);
        // Succeeds only once the service has called stopSelf, within 10 seconds.
        assertTrue(AppHost.waitFor(() -> shadowOf(service.get()).isStoppedBySelf(), 10000));
    }

    private static List<String> shareLog() {
        List<String> lines = new ArrayList<String>();
        // Collects messages logged under "ShareSDK" since the last ShadowLog.clear(), in logging
        // order; the list is empty if none were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareSDK")) {
            lines.add(item.msg);
        }
        return lines;
    }

    private static File jpeg(String name) throws Exception {
        // Writes a 64 by 96 RGB image with one pixel set as a JPEG into the app's files directory,
        // overwriting any file of the same name.
        BufferedImage image = new BufferedImage(64, 96, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0xcc3366);
        File file = new File(AppHost.app().getFilesDir(), name);
        ImageIO.write(image, "jpg", file);
        return file;
    }
}
