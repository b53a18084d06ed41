package com.fennelin.ls.common.module.common.image;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fennelin.ls.common.module.bean.common.image.ImgResponse.OneImg;
import com.fennelin.ps.lockscreen.AppHost;
import com.fennelin.standin.StandInServer;
import com.fennelin.util.io.StorageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallpaper list as KeyguardService loads it: ImageListLoadTask on its own thread, its
 * ImageListCallback storing the list in ImgDatabase, then the download task fetching the images.
 * In this package to read the task's flags.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperListTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // On Wi-Fi, with free storage (Robolectric reports 0 free for a path ShadowStatFs does not know).
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService("connectivity");
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowStatFs.registerStats(StorageUtil.getImageDir(AppHost.app()), 100000, 100000, 100000);
    }

    @After
    public void tearDown() throws Exception {
        AppHost.waitFor(() -> !ImageDownloadManager.downloading && new ImgDatabase().getPendingImgs().isEmpty(), 15000);
        server.stop();
    }

    @Test
    public void listIsStoredDownloadedAndNextAskedFromNewerVersion() throws Exception {
        ImgPreferences prefs = ImageManager.getInstance().getSettings();
        assertTrue(ImageDownloadManager.shouldUpdateImgList());
        runListTask();
        assertEquals(server.listVersion() + 1, prefs.getImgListStateVersion());
        assertFalse(ImageDownloadManager.shouldUpdateImgList());

        // The three wallpapers of the server land in the database, and their files are the server's images.
        assertTrue(AppHost.waitFor(() -> serverImgs().size() == 3, 15000));
        List<OneImg> imgs = serverImgs();
        assertEquals("森林", imgs.get(0).title);
        for (OneImg img : imgs) {
            String key = img.url.substring(img.url.lastIndexOf('/') + 1);
            assertArrayEquals(server.image(key).bytes, Files.readAllBytes(new File(img.getSubField().file).toPath()));
        }

        // The next list is asked from the stored version and brings only the new wallpaper.
        server.addWallpaper("夜空", 0x1A2340);
        runListTask();
        assertEquals(server.listVersion() + 1, prefs.getImgListStateVersion());
        assertTrue(AppHost.waitFor(() -> serverImgs().size() == 4, 15000));
        assertEquals("夜空", serverImgs().get(0).title);
    }

    @Test
    public void failedListKeepsVersionForNextCheck() throws Exception {
        ImgPreferences prefs = ImageManager.getInstance().getSettings();
        server.failNext("/preview/imgList.do", 503, "<html><body>Service Unavailable</body></html>");
        runListTask();
        assertEquals(0, prefs.getImgListStateVersion());
        assertEquals(0, new ImgDatabase().getPendingImgs().size());
        assertTrue(ImageDownloadManager.shouldUpdateImgList());

        runListTask();
        assertEquals(server.listVersion() + 1, prefs.getImgListStateVersion());
    }

    private static void runListTask() throws Exception {
        Thread t = new Thread(new ImageDownloadManager.ImageListLoadTask());
        t.start();
        t.join();
        assertTrue(AppHost.waitFor(() -> !ImageDownloadManager.listTaskRunning, 15000));
    }

    /** The downloaded wallpapers that came from the server (the app's own defaults are left out). */
    private List<OneImg> serverImgs() {
        List<OneImg> list = new ArrayList<OneImg>();
        for (OneImg img : new ImgDatabase().getDownloadedImgs(-1, -1)) {
            if (img.url.contains("/img/")) {
                list.add(img);
            }
        }
        return list;
    }
}
