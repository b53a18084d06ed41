package com.fennelin.ps.img;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.fennelin.image.crop.CropImageAct;
import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse.OneImg;
import com.fennelin.ls.common.module.common.image.ImgDatabase;
import com.fennelin.plugin.lockscreen.ui.lockscreen.activity.CutImgAct;
import com.fennelin.plugin.lockscreen.ui.lockscreen.activity.PickImgFromGalleryAct;
import com.fennelin.ps.lockscreen.AppHost;
import com.fennelin.ps.lockscreen7.R;
import com.fennelin.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Setting a picked or a topic's image as the lock image, through crop and the editor (CutImgAct). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutImgTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** CutImgAct's crop and editor requests, confirmed as they stand; it finishes after saving. */
    private static void cropAndEdit(Intent cutIntent) throws Exception {
        // Checked before the cast below, so a wrong target fails with a clear message.
        assertEquals(CutImgAct.class.getName(), cutIntent.getComponent().getClassName());
        CutImgAct cut = (CutImgAct) AppHost.start(cutIntent);
        // CutImgAct asks for the crop as soon as it is created, so the request is already queued
        // here.
        ShadowActivity.IntentForResult crop = shadowOf(cut).getNextStartedActivityForResult();
        assertEquals(CropImageAct.class.getName(), crop.intent.getComponent().getClassName());
        ImgScreens.deliver(cut, crop, ImgScreens.confirmCrop(crop.intent));
        // The editor is requested only after the crop's answer is delivered.
        ShadowActivity.IntentForResult effect = shadowOf(cut).getNextStartedActivityForResult();
        ImgScreens.deliver(cut, effect, ImgScreens.confirmEffect(effect.intent));
        assertTrue(cut.isFinishing());
    }

    @Test
    public void pickedImageIsSavedShownAndUploaded() throws Exception {
        // The lock bar's gallery button (flag 2) instead of the image manager.
        AppConfig.putParams(Collections.<String, Object>singletonMap("LOCK_SCREEN_CONTENT_BAR_FLAG", "2"));
        Activity lock = ImgScreens.lockScreen();
        // Counts taken before the pick, compared after the save.
        int shown = ImgScreens.lockPager(lock).getAdapter().getCount();
        int rows = ImgScreens.rows();
        lock.findViewById(R.id.lockbar_btn).performClick();
        // With the flag set, the lock bar button opens the gallery picker directly instead of the
        // image manager.
        Intent pickIntent = shadowOf(lock).getNextStartedActivity();
        assertEquals(PickImgFromGalleryAct.class.getName(), pickIntent.getComponent().getClassName());
        Activity pick = AppHost.start(pickIntent);
        ShadowActivity.IntentForResult gallery = shadowOf(pick).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File picked = ImgScreens.madeImage("mine.png", 240, 320);
        // Answers the picker's gallery request with a file URI of a 240x320 made image.
        shadowOf(pick).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(pick.isFinishing());

        // The picker hands on to CutImgAct and finishes.
        cropAndEdit(shadowOf(pick).getNextStartedActivity());
        assertEquals("设为锁屏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(rows + 1, ImgScreens.rows());
        // Takes the first row as the one just saved; its file must not be empty.
        OneImg saved = new ImgDatabase().getDownloadedImgs(-1, -1).get(0);
        assertTrue(new File(saved.getSubField().file).length() > 0);
        assertEquals(shown + 1, ImgScreens.lockPager(lock).getAdapter().getCount());
        // An own image is uploaded first, then reported as put on the lock screen under its key.
        assertTrue(AppHost.waitFor(() -> {
            // An uploaded image has a non-empty udid, and lockScreenAdds of 1 shows that exactly
            // one lock-screen report arrived.
            for (StandInServer.Image img : server.images()) {
                if (img.lockScreenAdds == 1 && !img.udid.isEmpty()) {
                    return true;
                }
            }
            return false;
        }, 10000));
    }

    @Test
    public void topicImageIsSavedAndReportedUnderItsId() throws Exception {
        final StandInServer.Topic topic = server.addTopic(server.addUser("peer-2", "小蓝", 1), "今天的晚霞");
        topic.imgKeys = server.addImage(0xD0603A);
        final Activity lock = ImgScreens.lockScreen();
        ((ViewPager) lock.findViewById(R.id.viewPaper)).setCurrentItem(1);
        final ListView list = (ListView) lock.findViewById(R.id.commentLv).findViewById(android.R.id.list);
        // Waits until the feed has loaded from the server and shows the topic's title.
        assertTrue(AppHost.waitFor(() -> AppHost.texts(list).contains("今天的晚霞"), 10000));
        View row = null;
        // Scans only the laid-out children and stops at the first row that shows the title.
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            if (AppHost.texts(list.getChildAt(i)).contains("今天的晚霞")) {
                row = list.getChildAt(i);
            }
        }
        int rows = ImgScreens.rows();
        row.findViewById(R.id.addImgToLockScreen).performClick();
        // The original image is downloaded first.
        assertTrue(AppHost.waitFor(() -> shadowOf(lock).peekNextStartedActivity() != null, 10000));

        // The click downloads the image first, so the wait above peeks instead of taking, which
        // leaves the CutImgAct intent queued for this call.
        cropAndEdit(shadowOf(lock).getNextStartedActivity());
        assertEquals("设为锁屏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(rows + 1, ImgScreens.rows());
        // The report is counted against the topic's own image key.
        assertTrue(AppHost.waitFor(() -> server.image(topic.imgKeys).lockScreenAdds == 1, 10000));
    }

    @Test
    public void cancelledCropSavesNothing() throws Exception {
        Activity lock = ImgScreens.lockScreen();
        // Waits for 16 rows, so the final count compares against a settled table.
        AppHost.waitFor(() -> ImgScreens.rows() == 16, 10000);
        File picked = ImgScreens.madeImage("mine.png", 240, 320);
        CutImgAct.startWithImageId(lock, Uri.fromFile(picked), "", 0);
        CutImgAct cut = (CutImgAct) AppHost.start(shadowOf(lock).getNextStartedActivity());
        ShadowActivity.IntentForResult crop = shadowOf(cut).getNextStartedActivityForResult();
        // Starts the crop screen for real, so its own cancel button runs.
        Activity cropAct = AppHost.start(crop.intent);
        cropAct.findViewById(R.id.btn_cancel).performClick();
        // Cancel returns nothing and leaves the output the caller gave as it was.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cropAct).getResultCode());
        // File.length is 0 for a missing file and for an empty one, so this holds either way.
        assertEquals(0, new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()).length());
        ImgScreens.deliver(cut, crop, cropAct);
        // Once the cancel is delivered, CutImgAct shows its failure toast and finishes without
        // adding a row.
        assertEquals("设为锁屏失败", ShadowToast.getTextOfLatestToast());
        assertTrue(cut.isFinishing());
        assertEquals(16, ImgScreens.rows());
    }
}
