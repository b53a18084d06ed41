/*
 * Checks the large-image viewer that a topic image opens from the lock screen. Each test starts a
 * local HTTP server, opens the viewer through Navigator.openTopicImage as a topic would, and waits
 * for loading to finish. One test loads a real wallpaper, saves it and passes it on to the crop
 * screen; the other loads a missing image and checks that saving is refused.
 */
package com.fennelin.plugin.lockscreen.ui.viewimg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.fennelin.ls.common.module.bean.social.TopicResponse.TopicImg;
import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.ui.lockscreen.LockScreenActTest;
import com.fennelin.plugin.lockscreen.ui.lockscreen.activity.CutImgAct;
import com.fennelin.plugin.lockscreen.ui.viewimg.activity.ViewLargeImgAct;
import com.fennelin.ps.lockscreen.AppHost;
import com.fennelin.ps.lockscreen.act.LockScreenAct;
import com.fennelin.ps.lockscreen.util.Navigator;
import com.fennelin.standin.StandInServer;
import com.google.gson.JsonParser;
import com.polites.android.GestureImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The large-image viewer a topic image opens. */
@RunWith(RobolectricTestRunner.class)
public class ViewLargeImgActTest {
    /**
     * Local HTTP server that serves the wallpaper list and images; it is started before each test
     * and stopped after it.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // External storage is reported as mounted, so the save button has somewhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the viewer for one image the way a topic does, from the lock screen. */
    private Activity view(String url) throws Exception {
        LockScreenAct host = LockScreenActTest.open();
        TopicImg img = new TopicImg();
        img.sUrl = url;
        img.lUrl = url;
        // The image id "K7" and topic id 7 travel with the intent and come back as extras of the
        // crop intent in the first test.
        Navigator.openTopicImage(img, host, "K7", 7);
        // openTopicImage only records the intent on the lock screen, so the viewer is started from
        // that recorded intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ViewLargeImgAct.class.getName(), intent.getComponent().getClassName());
        final Activity viewer = AppHost.start(intent);
        // The progress bar goes away once the load ends, whether it succeeded or failed; the wait
        // gives up after 10 s.
        assertTrue(AppHost.waitFor(() -> viewer.findViewById(R.id.progressBar).getVisibility() == View.GONE, 10000));
        return viewer;
    }

    @Test
    public void showsLargeImageSavesItAndSetsItAsLockImage() throws Exception {
        server.addWallpaper("topic", 0x66aa33);
        String list = "http://" + System.getProperty("standin.host", "127.0.0.1") + ":" + server.port() + "/preview/imgList.do";
        // Takes the URL of the first entry in the list's "imgs" array, the wallpaper added just
        // above.
        String url = JsonParser.parseReader(new InputStreamReader(new URL(list).openStream(), "UTF-8")).getAsJsonObject()
                .getAsJsonArray("imgs").get(0).getAsJsonObject().get("url").getAsString();
        Activity viewer = view(url);
        GestureImageView large = (GestureImageView) viewer.findViewById(R.id.ges_img);
        assertNotNull(large.getDrawable());
        // The small image is hidden once the large one is shown.
        assertEquals(View.GONE, viewer.findViewById(R.id.smallImg).getVisibility());

        viewer.findViewById(R.id.saveImg).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("保存成功"));

        viewer.findViewById(R.id.setLockImg).performClick();
        Intent cut = shadowOf(viewer).getNextStartedActivity();
        assertEquals(CutImgAct.class.getName(), cut.getComponent().getClassName());
        assertEquals("K7", cut.getStringExtra("IMAGE_ID"));
        assertEquals(7, cut.getIntExtra("TOPIC_ID", 0));
        // The crop screen is given a file URI whose file already holds the image bytes.
        assertTrue(new File(((Uri) cut.getParcelableExtra("fileUri")).getPath()).length() > 0);

        // A tap on the image closes the viewer.
        large.performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void imageThatFailsToLoadCannotBeSaved() throws Exception {
        // The server has nothing at this path, so the load fails.
        String missing = "http://" + System.getProperty("standin.host", "127.0.0.1") + ":" + server.port() + "/img/none";
        Activity viewer = view(missing);
        ImageView small = (ImageView) viewer.findViewById(R.id.smallImg);
        // After a failed load, the small image shows the download_fail drawable.
        assertEquals(R.drawable.download_fail, shadowOf(small.getDrawable()).getCreatedFromResId());
        viewer.findViewById(R.id.saveImg).performClick();
        assertEquals("图片没有下载完成", ShadowToast.getTextOfLatestToast());
    }
}
