/*
 * Checks the image manager reached from the lock screen's image bar: its two grids, edit mode, the
 * lock-image toggle, deletion and adding new images. Each test opens the lock screen, then the
 * manager from it, through the ImgScreens helpers. It then compares three views of the same data:
 * the image database (rows, lockRows), the manager's grids, and the lock screen's pager. The
 * database starts with 16 downloaded images, all of them lock images, so the counts below move
 * between 15, 16 and 17. Grid 0 is the lock tab and grid 1 the all-images tab.
 */
package com.fennelin.ps.img;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.fennelin.image.crop.CropImageAct;
import com.fennelin.image.effect.activity.ImageEffectAct;
import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse.OneImg;
import com.fennelin.ls.common.module.common.image.ImgDatabase;
import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.widget.TitleBarView;
import com.fennelin.ps.img.manager.ui.atlas.activity.AtlasMangerAct;
import com.fennelin.ps.lockscreen.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The image manager the lock bar opens: its grids, edit mode, lock toggle and adding an image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AtlasMangerTest {

    @Test
    public void lockBarOpensManagerListingDatabaseWallpapers() throws Exception {
        AtlasMangerAct manager = ImgScreens.openManager(ImgScreens.lockScreen());
        List<OneImg> all = new ImgDatabase().getDownloadedImgs(-1, -1);
        // The starting database holds 16 downloaded images.
        assertEquals(16, all.size());
        GridView allGrid = ImgScreens.grid(manager, 1);
        assertEquals(all.size(), allGrid.getAdapter().getCount());
        // Both lists share the same order, so the first database entry is also the grid's first
        // item.
        assertEquals(all.get(0).getId(), ((OneImg) allGrid.getAdapter().getItem(0)).getId());
        // The lock tab lists the lock images, each marked as such.
        GridView lockGrid = ImgScreens.grid(manager, 0);
        assertEquals(ImgScreens.lockRows(), lockGrid.getAdapter().getCount());
        // Selected marks an image as a lock image; delete buttons stay hidden outside edit mode.
        assertTrue(lockGrid.getChildAt(0).findViewById(R.id.btn_set_lock_img).isSelected());
        assertEquals(View.GONE, lockGrid.getChildAt(0).findViewById(R.id.btn_del).getVisibility());
    }

    @Test
    public void deleteInEditModeRemovesFromDatabaseAndLockScreen() throws Exception {
        Activity lock = ImgScreens.lockScreen();
        AtlasMangerAct manager = ImgScreens.openManager(lock);
        // The pager count is taken before the change, so the asserts below compare against it.
        int shown = ImgScreens.lockPager(lock).getAdapter().getCount();
        GridView grid = ImgScreens.grid(manager, 0);
        OneImg first = (OneImg) grid.getAdapter().getItem(0);

        // The title bar's right button switches the grids into edit mode and shows the delete
        // buttons.
        ImgScreens.titleButton(manager, TitleBarView.RIGHT_BUTTON_ID);
        View delete = grid.getChildAt(0).findViewById(R.id.btn_del);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        AppHost.idle();

        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(15, ImgScreens.rows());
        // Deleting also removes the image file from disk, not only its database row.
        assertFalse(new File(first.getSubField().file).exists());
        assertEquals(15, grid.getAdapter().getCount());
        // The open lock screen drops the image at once, one page fewer.
        assertEquals(shown - 1, ImgScreens.lockPager(lock).getAdapter().getCount());
    }

    @Test
    public void backLeavesEditModeBeforeClosing() throws Exception {
        AtlasMangerAct manager = ImgScreens.openManager(ImgScreens.lockScreen());
        GridView grid = ImgScreens.grid(manager, 0);
        // A long press enters edit mode as well as the title button does.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        AppHost.idle();
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.btn_del).getVisibility());

        // The first back only leaves edit mode and hides the delete buttons; the second one closes
        // the manager.
        manager.onBackPressed();
        AppHost.idle();
        assertFalse(manager.isFinishing());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.btn_del).getVisibility());
        manager.onBackPressed();
        assertTrue(manager.isFinishing());
    }

    @Test
    public void lockToggleTakesImageOffAndBackOnTheLockScreen() throws Exception {
        Activity lock = ImgScreens.lockScreen();
        AtlasMangerAct manager = ImgScreens.openManager(lock);
        int shown = ImgScreens.lockPager(lock).getAdapter().getCount();
        // Switches to the all-images tab, which keeps an image visible after it is taken off the
        // lock tab.
        manager.findViewById(R.id.all_img).performClick();
        AppHost.idle();
        GridView grid = ImgScreens.grid(manager, 1);

        grid.getChildAt(0).findViewById(R.id.btn_set_lock_img).performClick();
        AppHost.idle();
        // Unsetting the first image takes the lock count from 16 to 15 and updates the lock tab
        // and pager to match.
        assertEquals(15, ImgScreens.lockRows());
        assertFalse(grid.getChildAt(0).findViewById(R.id.btn_set_lock_img).isSelected());
        assertEquals(15, ImgScreens.grid(manager, 0).getAdapter().getCount());
        assertEquals(shown - 1, ImgScreens.lockPager(lock).getAdapter().getCount());

        // A second press on the same button sets it again, and every count returns to its starting
        // value.
        grid.getChildAt(0).findViewById(R.id.btn_set_lock_img).performClick();
        AppHost.idle();
        assertEquals(16, ImgScreens.lockRows());
        assertTrue(grid.getChildAt(0).findViewById(R.id.btn_set_lock_img).isSelected());
        assertEquals(shown, ImgScreens.lockPager(lock).getAdapter().getCount());
    }

    @Test
    public void lastLockImageCanBeNeitherUnsetNorDeleted() throws Exception {
        Activity lock = ImgScreens.lockScreen();
        // Waits until all 16 images are in the database before changing their types.
        AppHost.waitFor(() -> ImgScreens.rows() == 16, 10000);
        ImgDatabase db = new ImgDatabase();
        List<OneImg> all = db.getDownloadedImgs(-1, -1);
        // Starting at index 1 marks every image but the first as special, so exactly one lock
        // image is left, as the grid count of 1 shows.
        for (int i = 1; i < all.size(); i++) {
            db.setImgTypeSpecial(all.get(i).getId());
        }
        AtlasMangerAct manager = ImgScreens.openManager(lock);
        GridView grid = ImgScreens.grid(manager, 0);
        assertEquals(1, grid.getAdapter().getCount());

        grid.getChildAt(0).findViewById(R.id.btn_set_lock_img).performClick();
        AppHost.idle();
        assertEquals("最后一张了", ShadowToast.getTextOfLatestToast());
        ImgScreens.titleButton(manager, TitleBarView.RIGHT_BUTTON_ID);
        // In edit mode, deleting that last lock image is refused as well, and both counts stay as
        // they were.
        grid.getChildAt(0).findViewById(R.id.btn_del).performClick();
        AppHost.idle();
        assertEquals("最少保留一张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ImgScreens.lockRows());
        assertEquals(16, ImgScreens.rows());
    }

    @Test
    public void addedImageRunsCropAndEffectAndLandsInDatabase() throws Exception {
        Activity lock = ImgScreens.lockScreen();
        AtlasMangerAct manager = ImgScreens.openManager(lock);
        int shown = ImgScreens.lockPager(lock).getAdapter().getCount();
        // A 300×600 image stands as the file picked from the gallery.
        File picked = ImgScreens.madeImage("picked.png", 300, 600);

        ShadowActivity.IntentForResult crop = ImgScreens.pickIntoCrop(manager, picked);
        assertEquals(CropImageAct.class.getName(), crop.intent.getComponent().getClassName());
        // The confirmed crop result comes back to the manager, which then starts the effect screen
        // for the cropped image.
        ImgScreens.deliver(manager, crop, ImgScreens.confirmCrop(crop.intent));
        ShadowActivity.IntentForResult effect = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(ImageEffectAct.class.getName(), effect.intent.getComponent().getClassName());
        ImgScreens.deliver(manager, effect, ImgScreens.confirmEffect(effect.intent));

        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The new image adds a 17th row and is a lock image from the start.
        assertEquals(17, ImgScreens.rows());
        // Index 0 is the image just added, so new images come first in the list.
        OneImg added = new ImgDatabase().getDownloadedImgs(-1, -1).get(0);
        assertTrue(added.isLockImg());
        Bitmap stored = BitmapFactory.decodeFile(added.getSubField().file);
        // Cropped at the screen's ratio.
        float ratio = AppConfig.getInt("SCREEN_WIDTH", 0) / (float) AppConfig.getInt("SCREEN_HEIGHT", 0);
        // Whatever the picked image's 1:2 shape, the stored file ends up at the screen's
        // width-to-height ratio, within 0.01.
        assertEquals(ratio, stored.getWidth() / (float) stored.getHeight(), 0.01f);
        assertEquals(17, ImgScreens.grid(manager, 1).getAdapter().getCount());
        assertEquals(shown + 1, ImgScreens.lockPager(lock).getAdapter().getCount());
    }

    @Test
    public void cameraPhotoIsCroppedInPlaceAndCancelStartsNothing() throws Exception {
        AtlasMangerAct manager = ImgScreens.openManager(ImgScreens.lockScreen());
        // The subjoin button opens a dialog that lets the user take a photo with the camera.
        ImgScreens.titleButton(manager, TitleBarView.SUBJOIN_BUTTON_ID);
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Choosing the camera closes the dialog before the photo is taken.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(manager).clearNextStartedActivities();
        // A cancelled camera result starts no crop screen.
        shadowOf(manager).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(manager).getNextStartedActivity());

        // The camera writes its photo to the file it was given and answers without data.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The image is moved to the path passed in EXTRA_OUTPUT, which is where a camera app
        // writes its photo.
        ImgScreens.madeImage("photo.png", 120, 160).renameTo(new File(photo.getPath()));
        shadowOf(manager).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(manager).getNextStartedActivityForResult();
        // The crop screen reads the photo from that URI and writes its result back to the same
        // URI.
        assertEquals(photo, crop.intent.getData());
        assertEquals(photo, crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }
}
