package com.fennelin.ps.img;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.fennelin.ls.common.module.common.image.ImgDatabase;
import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.widget.TitleBarView;
import com.fennelin.ps.img.manager.ui.atlas.activity.AtlasMangerAct;
import com.fennelin.ps.lockscreen.AppHost;
import com.fennelin.ps.lockscreen.act.guide.GuideFlags;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The image part's way through the app for its tests: the lock screen, its lock bar button to the
 * image manager, the manager's grids, a picked image and the activities started for a result.
 */
final class ImgScreens {
    private ImgScreens() {
    }

    /** The app from its launcher, guide already seen: the lock screen, once it shows its images. */
    static Activity lockScreen() throws Exception {
        GuideFlags.setGuideShown(false);
        final Activity lock = AppHost.launch();
        assertTrue(AppHost.waitFor(() -> lockPager(lock).getAdapter() != null
                && lockPager(lock).getAdapter().getCount() > 0, 10000));
        return lock;
    }

    /** The lock screen's image pager. */
    static ViewPager lockPager(Activity lock) {
        return (ViewPager) lock.findViewById(R.id.imgflow);
    }

    /** The lock bar button, then the screen it opens, once its grids are filled. */
    static AtlasMangerAct openManager(final Activity lock) throws Exception {
        lock.findViewById(R.id.lockbar_btn).performClick();
        Intent next = shadowOf(lock).getNextStartedActivity();
        final AtlasMangerAct manager = (AtlasMangerAct) AppHost.start(next);
        AppHost.waitFor(() -> grid(manager, 1).getAdapter().getCount() > 0, 10000);
        return manager;
    }

    static GridView grid(FragmentActivity activity, int tab) {
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
        return (GridView) fragment.getView().findViewById(R.id.image_grally);
    }

    static int rows() {
        return new ImgDatabase().getDownloadedImgs(-1, -1).size();
    }

    static int lockRows() {
        return new ImgDatabase().getDownloadedImgs(-1, 0).size();
    }

    static void titleButton(Activity activity, int id) {
        activity.findViewById(R.id.titlebar).findViewById(id).performClick();
        AppHost.idle();
    }

    /**
     * An image whose pixels tell where they are: red grows with x, green with y (PNG, lossless).
     */
    static File madeImage(String name, int width, int height) throws Exception {
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = 0xFF000000 | (x * 255 / (width - 1)) << 16 | (y * 255 / (height - 1)) << 8;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        File file = new File(AppHost.app().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** The add button, "from the gallery", and the gallery's answer: the crop request it leads to. */
    static ShadowActivity.IntentForResult pickIntoCrop(AtlasMangerAct manager, File picked) {
        titleButton(manager, TitleBarView.SUBJOIN_BUTTON_ID);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.photo_album).performClick();
        AppHost.idle();
        ShadowActivity.IntentForResult pick = shadowOf(manager).getNextStartedActivityForResult();
        Intent inner = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, inner.getAction());
        assertEquals("image/*", inner.getType());
        shadowOf(manager).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(manager).getNextStartedActivityForResult();
        assertNotNull(crop);
        return crop;
    }

    /** From the lock screen: the manager's add button with a made image of the size picked from the gallery. */
    static ShadowActivity.IntentForResult addImageCropRequest(int width, int height) throws Exception {
        AtlasMangerAct manager = openManager(lockScreen());
        return pickIntoCrop(manager, madeImage("picked.png", width, height));
    }

    /** Starts the crop screen of the request, confirms its window as it stands and waits for its answer. */
    static Activity confirmCrop(Intent cropIntent) throws Exception {
        final Activity crop = AppHost.start(cropIntent);
        crop.findViewById(R.id.btn_confirm).performClick();
        AppHost.waitFor(crop::isFinishing, 10000);
        return crop;
    }

    /** Starts the image editor of the request and confirms the image as it is. */
    static Activity confirmEffect(Intent effectIntent) throws Exception {
        final Activity effect = AppHost.start(effectIntent);
        effect.findViewById(com.fennelin.image.R.id.title_btn_right).performClick();
        AppHost.waitFor(effect::isFinishing, 10000);
        return effect;
    }

    /** Hands the answer of a finished activity to the one that started it for a result. */
    static void deliver(Activity to, ShadowActivity.IntentForResult request, Activity from) {
        shadowOf(to).receiveResult(request.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        AppHost.idle();
    }
}
