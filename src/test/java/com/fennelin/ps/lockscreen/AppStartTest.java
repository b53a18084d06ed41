/*
 * Checks what the app does when it starts: what the launcher shows first, the default wallpapers
 * it stores, and how the guide hands over to the lock screen. Each test goes through AppHost,
 * which launches activities, waits for conditions and runs posted work. The guide flag ties the
 * tests together. After the last guide page's button is tapped the flag reads false, and with the
 * flag false the launcher goes straight to the lock screen.
 */
package com.fennelin.ps.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennelin.ls.common.module.bean.common.image.ImgResponse.OneImg;
import com.fennelin.ls.common.module.common.image.ImageManager;
import com.fennelin.ls.common.module.common.image.ImgDatabase;
import com.fennelin.ps.lockscreen.act.GuideActivity;
import com.fennelin.ps.lockscreen.act.LockScreenAct;
import com.fennelin.ps.lockscreen.act.guide.GuideFlags;
import com.fennelin.ps.lockscreen7.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsFirstGuidePage() throws Exception {
        // The running application is the app's own SApplication, so its start-up code has run
        // before anything is launched.
        assertTrue(AppHost.app() instanceof SApplication);
        // AppHost.launch returns the activity the launcher shows; with the flag left as start-up
        // leaves it, that is the guide.
        Activity shown = AppHost.launch();
        assertSame(GuideActivity.class, shown.getClass());

        ViewPager pager = (ViewPager) shown.findViewById(R.id.viewPaper);
        assertEquals(0, pager.getCurrentItem());
        // Three pages, starting on the first (index 0).
        assertEquals(3, pager.getAdapter().getCount());
        View page = pager.getChildAt(0);
        ImageView img = (ImageView) page.findViewById(R.id.img);
        // The shadow of the drawable records the resource it was built from, which proves the
        // first page shows the first guide image.
        assertEquals(R.drawable.guide_lib_guide1, shadowOf(img.getDrawable()).getCreatedFromResId());
        // The button on each page stays hidden on the first page; the last test finds it visible
        // on the third.
        assertEquals(View.GONE, page.findViewById(R.id.exper).getVisibility());

        ViewGroup dots = (ViewGroup) shown.findViewById(R.id.navBar);
        // The bar holds one dot per page, and only the current page's dot is selected.
        assertTrue(dots.getChildAt(0).isSelected());
        assertFalse(dots.getChildAt(1).isSelected());
    }

    @Test
    public void defaultWallpapersLandInDatabase() throws Exception {
        final ImgDatabase db = new ImgDatabase();
        // The default images are inserted in the background and the flag is set in the settings'
        // prefs once that is done. Waiting on the flag, for up to 10000 ms, avoids reading a
        // half-filled database.
        assertTrue(AppHost.waitFor(() -> ImageManager.getInstance().getSettings().getPrefs()
                .getBoolean("DEFAULT_IMG_INSERT_INTO_DB", false), 10000));
        // With -1, -1 the query is expected to return every stored image, all 16.
        List<OneImg> imgs = db.getDownloadedImgs(-1, -1);
        assertEquals(16, imgs.size());
        // Newest first: bg16 was inserted last.
        assertEquals("http://127.0.0.1:18080/wallpaper/bg16.html", imgs.get(0).link);
        assertEquals("古镇", imgs.get(0).content);
        for (OneImg img : imgs) {
            // A non-empty file for each row shows the images were written to disk, not only
            // recorded.
            assertTrue(new File(img.getSubField().file).length() > 0);
        }
        // Inserting again is a no-op once the flag is set.
        ImageManager.getInstance().insertDefaultImages();
        assertEquals(16, db.getDownloadedImgs(-1, -1).size());
    }

    @Test
    public void guideFlagOffGoesStraightToLockScreen() throws Exception {
        GuideFlags.setGuideShown(false);
        // The test starts the launcher's own intent through AppHost.start rather than
        // AppHost.launch.
        Activity guide = AppHost.start(AppHost.app().getPackageManager()
                .getLaunchIntentForPackage(AppHost.app().getPackageName()));
        // With the flag false the guide finishes at once instead of showing its pages.
        assertTrue(guide.isFinishing());
        // The shadow hands back the intent the guide asked to start; nothing is actually started.
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(LockScreenAct.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void lastGuidePageButtonOpensLockScreenOnce() throws Exception {
        GuideActivity guide = (GuideActivity) AppHost.launch();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPaper);
        // Jumps to the third page (index 2) without smooth scrolling, so no animation has to run;
        // idle then lets the pager lay out its pages.
        pager.setCurrentItem(2, false);
        AppHost.idle();
        View exper = null;
        // The pager's children are the pages it keeps around, not in page order. So the loop takes
        // the page whose button is visible rather than child 2.
        for (int i = 0; i < pager.getChildCount() && exper == null; i++) {
            View candidate = pager.getChildAt(i).findViewById(R.id.exper);
            if (candidate.getVisibility() == View.VISIBLE) {
                exper = candidate;
            }
        }
        assertTrue(guide.findViewById(R.id.navBar) != null && ((ViewGroup) guide.findViewById(R.id.navBar)).getChildAt(2).isSelected());
        // If no page had shown the button, exper is still null here and the test fails.
        exper.performClick();
        assertTrue(guide.isFinishing());
        assertEquals(LockScreenAct.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The flag now reads false, which the third test shows sends the next launch straight to
        // the lock screen.
        assertFalse(GuideFlags.isGuideShown());
    }
}
