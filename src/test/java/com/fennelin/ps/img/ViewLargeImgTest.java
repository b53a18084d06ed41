/*
 * Opens the image manager from the lock screen and taps the first cell of its tab-0 grid to get
 * the large-image viewer request. The first test checks that the viewer shows the image at the
 * file's width. It then checks that saving fails without mounted storage, and that with storage it
 * writes a byte-identical copy and asks the media scanner to index it. It also checks that a
 * single tap closes the viewer with no result. The second test deletes through the viewer, hands
 * its answer back to the manager, and checks the database, the file, the grid and the lock pager.
 */
package com.fennelin.ps.img;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridView;

import com.fennelin.ls.common.module.bean.common.image.ImgResponse.OneImg;
import com.fennelin.ls.library.R;
import com.fennelin.ps.img.manager.ui.atlas.activity.AtlasMangerAct;
import com.fennelin.ps.img.manager.ui.atlas.activity.ViewLargeImgAct;
import com.fennelin.ps.lockscreen.AppHost;
import com.jrsen.photoview.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The manager's large-image viewer: shows the tapped image, saves a copy, deletes it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewLargeImgTest {

    private static ShadowActivity.IntentForResult openFirst(AtlasMangerAct manager) {
        GridView grid = ImgScreens.grid(manager, 0);
        // Clicks position 0 with id 0 on the first child, as a tap on the first cell would.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult viewer = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(ViewLargeImgAct.class.getName(), viewer.intent.getComponent().getClassName());
        return viewer;
    }

    @Test
    public void viewerShowsImageAndSavesCopyToFavourites() throws Exception {
        AtlasMangerAct manager = ImgScreens.openManager(ImgScreens.lockScreen());
        // Read before opening, so its file can be compared with the viewer's bitmap and the saved
        // copy.
        OneImg first = (OneImg) ImgScreens.grid(manager, 0).getAdapter().getItem(0);
        File file = new File(first.getSubField().file);
        Activity viewer = AppHost.start(openFirst(manager).intent);
        PhotoView photo = (PhotoView) viewer.findViewById(R.id.PreviewView);
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Decodes only the size, not the pixels. Matching widths show the viewer shows the file at
        // full size, not scaled down.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), size);
        assertEquals(size.outWidth, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        // Without storage nothing is written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        viewer.findViewById(R.id.btnSave).performClick();
        // Without mounted external storage, saving stops with this toast.
        assertEquals("没有sd卡，暂时不能保存", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        viewer.findViewById(R.id.btnSave).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("保存成功"));
        // The success toast ends with the copy's path, taken from its first '/'.
        File copy = new File(toast.substring(toast.indexOf('/')));
        assertEquals(file.getName(), copy.getName());
        // Byte equality shows the file was copied, not re-encoded.
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(copy.toPath()));
        List<Intent> broadcasts = shadowOf(AppHost.app()).getBroadcastIntents();
        // The last broadcast asks the media scanner to index the copy.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());

        // A tap closes it with no result for the grid.
        long now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 50, 50, 0));
        // A single tap is confirmed only after the double-tap timeout passes with no second tap,
        // so the looper runs 50 ms past that timeout.
        ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 50, TimeUnit.MILLISECONDS);
        assertTrue(viewer.isFinishing());
        // No result is set, so the manager's grid is left as it was.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(viewer).getResultCode());
    }

    @Test
    public void deleteInViewerDropsImageFromGridDatabaseAndLockScreen() throws Exception {
        Activity lock = ImgScreens.lockScreen();
        AtlasMangerAct manager = ImgScreens.openManager(lock);
        // The pager count is read before the delete, to compare after it.
        int shown = ImgScreens.lockPager(lock).getAdapter().getCount();
        OneImg first = (OneImg) ImgScreens.grid(manager, 0).getAdapter().getItem(0);
        ShadowActivity.IntentForResult request = openFirst(manager);
        Activity viewer = AppHost.start(request.intent);

        viewer.findViewById(R.id.btnDel).performClick();
        // The viewer finishes at once; its answer reaches the manager only through deliver below.
        assertTrue(viewer.isFinishing());
        ImgScreens.deliver(manager, request, viewer);

        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After the delete, the database and the tab-1 grid both hold 15 entries, the file is gone
        // and the lock pager has one page fewer.
        assertEquals(15, ImgScreens.rows());
        assertFalse(new File(first.getSubField().file).exists());
        assertEquals(15, ImgScreens.grid(manager, 1).getAdapter().getCount());
        assertEquals(shown - 1, ImgScreens.lockPager(lock).getAdapter().getCount());
    }
}
