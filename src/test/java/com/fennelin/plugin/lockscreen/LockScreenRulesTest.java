/*
 * Checks, without a server, the rules behind the lock screen: the start position that ImgDatabase
 * picks and its dropping of rows with missing files, the refresh and download rules in
 * ImgPreferences by network type, and when WeatherCache asks for a refresh. network() switches the
 * active network Robolectric reports, so a test can change it between two checks of the same rule.
 */
package com.fennelin.plugin.lockscreen;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fennelin.ls.common.module.bean.common.image.ImgResponse.OneImg;
import com.fennelin.ls.common.module.common.image.ImageManager;
import com.fennelin.ls.common.module.common.image.ImgDatabase;
import com.fennelin.ls.common.module.common.image.ImgPreferences;
import com.fennelin.ls.common.module.common.weather.WeatherCache;
import com.fennelin.ps.lockscreen.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the lock screen's wallpaper flow and weather rest on. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenRulesTest {

    /**
     * Reports a connected network of the given ConnectivityManager type, for example TYPE_WIFI or
     * TYPE_MOBILE.
     */
    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void startPositionIsFirstUnreadElseAfterLastShown() throws Exception {
        // The default images make up the list; the steps below index up to position 4, so there
        // must be at least five.
        ImageManager.getInstance().insertDefaultImages();
        ImgDatabase db = new ImgDatabase();
        List<OneImg> imgs = db.getDownloadedImgs(-1, -1);
        // A fresh database where nothing has been read starts at position 0.
        assertEquals(0, db.getScrollPosition());

        for (int i = 0; i < 3; i++) {
            db.markRead(imgs.get(i));
        }
        // The first unread wins over the last shown image.
        db = new ImgDatabase();
        // A new ImgDatabase is made each time because getDownloadedImgs works out the position as
        // it loads. Here images 0 to 2 are read and image 1 was shown last; the first unread
        // image, 3, wins over 2, the one after the last shown.
        db.getDownloadedImgs(imgs.get(1).getId(), -1);
        assertEquals(3, db.getScrollPosition());

        for (OneImg img : imgs) {
            db.markRead(img);
        }
        db = new ImgDatabase();
        db.getDownloadedImgs(imgs.get(4).getId(), -1);
        // With every image read and image 4 shown last, the position is the one after it, 5.
        assertEquals(5, db.getScrollPosition());
        // Nothing unread and nothing shown before: no position (the loader falls back to 0).
        db = new ImgDatabase();
        db.getDownloadedImgs(-1, -1);
        assertEquals(-1, db.getScrollPosition());

        // A row whose file is gone is left out of the list.
        assertTrue(new java.io.File(imgs.get(0).getSubField().file).delete());
        // Deleting the first image's file makes the next load return one row fewer.
        assertEquals(imgs.size() - 1, new ImgDatabase().getDownloadedImgs(-1, -1).size());
    }

    @Test
    public void listRefreshIsDueAfterHalfAnHourOnWifiAndAnHourElse() {
        ImgPreferences prefs = ImageManager.getInstance().getSettings();
        network(ConnectivityManager.TYPE_WIFI);
        // With no update time stored, a refresh is due at once.
        assertTrue(prefs.isRefreshDue());
        prefs.setImgListStateUpdateTime(System.currentTimeMillis() - 29 * 60 * 1000L);
        // On Wi-Fi, 29 minutes is too soon and 31 minutes is due, so the limit lies between them.
        assertFalse(prefs.isRefreshDue());
        prefs.setImgListStateUpdateTime(System.currentTimeMillis() - 31 * 60 * 1000L);
        assertTrue(prefs.isRefreshDue());
        network(ConnectivityManager.TYPE_MOBILE);
        // The update time is still 31 minutes old, which is not due on mobile.
        assertFalse(prefs.isRefreshDue());
        // On mobile, downloads stay off until setDownloadIn3G(true).
        assertFalse(prefs.isDownloadAllowed());
        prefs.setDownloadIn3G(true);
        assertTrue(prefs.isDownloadAllowed());
    }

    @Test
    public void weatherCacheRefreshesOnNewCityOrWhenStale() {
        network(ConnectivityManager.TYPE_MOBILE);
        new WeatherCache("{}", "北京市", System.currentTimeMillis()).save();
        WeatherCache.saveUpdateTime();
        WeatherCache cache = WeatherCache.load();
        // Saved as 北京市, the city reads back as 北京, and isSameDayAndCity still matches 北京市.
        assertEquals("北京", cache.city);
        assertTrue(cache.isSameDayAndCity("北京市"));
        assertFalse(cache.needsRefresh("北京"));
        // A different city asks for a refresh even though the update time is fresh.
        assertTrue(cache.needsRefresh("上海"));

        // Saved yesterday: refreshed after ten minutes instead of an hour.
        long minute = 60 * 1000L;
        new WeatherCache("{}", "北京", System.currentTimeMillis() - 24 * 60 * minute).save();
        // This writes the update time directly into the "WeatherCache" preferences under
        // "weatherUpdateTime", 11 minutes back.
        AppHost.app().getSharedPreferences("WeatherCache", Context.MODE_PRIVATE).edit()
                .putLong("weatherUpdateTime", System.currentTimeMillis() - 11 * minute).commit();
        cache = WeatherCache.load();
        assertFalse(cache.isSameDayAndCity("北京"));
        assertTrue(cache.needsRefresh("北京"));
        // Saved today again, the same 11-minute-old update time no longer asks for a refresh.
        new WeatherCache("{}", "北京", System.currentTimeMillis()).save();
        assertFalse(WeatherCache.load().needsRefresh("北京"));
    }
}
