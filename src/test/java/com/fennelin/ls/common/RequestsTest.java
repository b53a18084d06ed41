/*
 * Drives the app's own managers (images, user profile, location, weather) against a StandInServer
 * that is started before and stopped after each test, and checks both the answers and what the
 * phone keeps afterwards. Every request goes through request(), which hands a Recorder to one
 * manager call and blocks until its onFinish arrives, so each test reads results in call order.
 * The profile test uploads a JPEG before saving a profile that names its key. The weather test
 * needs the located city first. The failure test checks that each error arrives between start and
 * finish as an ErrorCode and leaves caches and the server untouched.
 */
package com.fennelin.ls.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fennelin.ls.common.constant.ResultCode;
import com.fennelin.ls.common.exception.ApiException;
import com.fennelin.ls.common.exception.ErrorCode;
import com.fennelin.ls.common.module.ResponseCallback;
import com.fennelin.ls.common.module.bean.common.image.UploadImgResponse;
import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.ls.common.module.bean.common.weather.WeatherInfo;
import com.fennelin.ls.common.module.common.image.ImageManager;
import com.fennelin.ls.common.module.common.location.LocationInfo;
import com.fennelin.ls.common.module.common.location.LocationManager;
import com.fennelin.ls.common.module.common.location.LocationProvider;
import com.fennelin.ls.common.module.common.user.UserManager;
import com.fennelin.ls.common.module.common.weather.WeatherManager;
import com.fennelin.ls.library.R;
import com.fennelin.ps.lockscreen.AppHost;
import com.fennelin.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The request families through the app's own managers against the stand-in server, then the error paths. */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

    /**
     * A new server for each test, so failNext settings, stored images and users never carry over
     * from one test to the next.
     */
    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        // The weather test sets "stub.location"; it is cleared here so later tests in the same JVM
        // do not locate from it.
        server.stop();
        System.clearProperty("stub.location");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileIsSavedThenReadBack() throws Exception {
        // UserManager is a singleton; the UserInfo it returns is edited below and passed to
        // updateUserInfo.
        final UserManager users = UserManager.getInstance();
        UserInfo mine = users.getUserInfo();

        // The head portrait goes up first; the profile then names it by its key.
        final File photo = new File(AppHost.app().getCacheDir(), "head.jpg");
        // The width 64 is checked again on the bytes the server stored, so the image must arrive
        // decodable at its own size.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3C7DB8);
        FileOutputStream out = new FileOutputStream(photo);
        // The stream is closed before the upload so the file on disk is complete when uploadImages
        // reads it.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // uploadImages fills this map with one answer per image, keyed by the local path; the
        // overall response carries only a status.
        final Map<String, UploadImgResponse.OneImgUploadResponse> uploads = new HashMap<String, UploadImgResponse.OneImgUploadResponse>();
        // The cast is needed because Recorder keeps its result as an Object.
        UploadImgResponse uploaded = (UploadImgResponse) request(cb -> ImageManager.getInstance()
                .uploadImages(Collections.singletonList(photo.getPath()), 0, uploads, cb)).result;
        assertEquals(0, uploaded.status);
        UploadImgResponse.OneImgUploadResponse one = uploads.get(photo.getPath());
        assertEquals(1000, one.status);
        // server.image(key) returns what the server stored, including the udid that sent it, so
        // the next line checks that the upload carried this phone's udid.
        StandInServer.Image image = server.image(one.key);
        assertEquals(mine.udid, image.udid);
        assertEquals(64, BitmapFactory.decodeByteArray(image.bytes, 0, image.bytes.length).getWidth());

        // The values include Chinese text, '&' and a comma, so the read-back below shows they
        // survive the request encoding intact.
        mine.imgId = one.key;
        mine.userName = "林小满";
        mine.gender = UserInfo.Gender.Fmale.val;
        mine.birthday = "1992-03-08";
        mine.horoscope = "双鱼座";
        mine.bloodType = "O";
        mine.introduction = "喜欢猫 & 咖啡";
        mine.interested = "摄影,旅行";
        Recorder saved = request(cb -> users.updateUserInfo(mine, cb));
        // The exact list checks that each callback fired once and in order, with no error in
        // between.
        assertEquals(Arrays.asList("start", "success", "finish"), saved.events);
        UserInfo answer = (UserInfo) saved.result;
        assertEquals(ResultCode.OK.code, answer.status);
        // A positive userId shows that the server assigned one.
        assertTrue(answer.userId > 0);
        // The phone keeps the id the server gave.
        UserInfo stored = users.getUserInfo();
        assertEquals(answer.userId, stored.userId);
        assertEquals("林小满", stored.userName);
        // The second argument prints the actual userIcon if the check fails; the icon must end
        // with "/img/" followed by the uploaded key.
        assertTrue(stored.userIcon, stored.userIcon.endsWith("/img/" + one.key));

        // fetchUserInfo asks by udid and userId, so these checks read the server's copy rather
        // than the phone's.
        UserInfo back = (UserInfo) request(cb -> users.fetchUserInfo(stored.udid, stored.userId, cb)).result;
        assertEquals(ResultCode.OK.code, back.status);
        assertEquals(stored.udid, back.udid);
        assertEquals(one.key, back.imgId);
        assertEquals("林小满", back.userName);
        assertEquals(UserInfo.Gender.Fmale.val, back.gender);
        assertEquals("1992-03-08", back.birthday);
        assertEquals("双鱼座", back.horoscope);
        assertEquals("喜欢猫 & 咖啡", back.introduction);
        assertEquals("摄影,旅行", back.interested);
    }

    @Test
    public void weatherOfLocatedCityIsParsedAndCached() throws Exception {
        // The "stub.location" property supplies the fix that the location request returns; its
        // city field, 北京市, is what the assertions below read.
        System.setProperty("stub.location", "39.915119,116.403963,北京市,北京市,东城区,北京市东城区东长安街");
        // A one-slot array lets the anonymous callback hand out the thread that onLocationStart
        // runs on.
        final Thread[] locating = new Thread[1];
        LocationManager.getInstance().requestLocationAsync(new LocationProvider.LocationCallback() {
            public void onLocationSuccess(LocationInfo info) {
            }

            public void onLocationFailure() {
            }

            public void onLocationStart() {
                locating[0] = Thread.currentThread();
            }
        });
        // Success is observed through the cache rather than onLocationSuccess, polling for up to
        // 10 seconds.
        assertTrue(AppHost.waitFor(() -> LocationManager.getInstance().getCachedLocation(AppHost.app()) != null, 10000));
        // The request's own thread ends once the fix is in.
        locating[0].join(5000);
        assertFalse(locating[0].isAlive());
        final String city = LocationManager.getInstance().getCachedLocation(AppHost.app()).city;
        assertEquals("北京市", city);

        // The weather host is the code's own fixed name, mapped to this machine by the hosts file.
        WeatherInfo weather = (WeatherInfo) request(cb -> WeatherManager.getInstance().fetchWeather(city, cb)).result;
        // The request named 北京市, but the parsed answer names the city 北京.
        assertEquals("北京", weather.city);
        assertEquals("21", weather.temp);
        assertEquals("35%", weather.humidity);
        assertEquals("85", weather.aqi);
        assertEquals("良", weather.aqiLevel);
        assertEquals("多云", weather.weather);
        // bigIconRes and smallIconRes hold drawable resource ids that are compared directly
        // against R.drawable values.
        assertEquals(R.drawable.wl1, weather.bigIconRes);
        assertEquals(R.drawable.ws1, weather.smallIconRes);
        // The pattern "yyyy-M-dd" has an unpadded month and a two-digit day, which must match how
        // releaseTime is written.
        assertTrue(weather.releaseTime, weather.releaseTime.startsWith(new SimpleDateFormat("yyyy-M-dd").format(new Date())));
        assertEquals(3, weather.forcastInfos.size());
        WeatherInfo.WeatherForcastInfo today = weather.forcastInfos.get(0);
        // The full Chinese weekday name of today shows that the first forecast entry is today.
        assertEquals(new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date()), today.week);
        assertEquals("26", today.dayTemp);
        assertEquals("14", today.nightTemp);
        assertEquals("晴", today.nightWeather);
        assertEquals("南风", today.dayWindDirection);
        assertEquals("3级", today.dayWindPower);
        assertEquals(R.drawable.wl7, weather.forcastInfos.get(2).nightBigIconRes);

        // getCachedWeather returning the same temperature shows that fetchWeather stored what it
        // parsed.
        assertEquals("21", WeatherManager.getInstance().getCachedWeather().temp);
    }

    @Test
    public void failuresReachCallbacksAsTheirCodes() throws Exception {
        final UserManager users = UserManager.getInstance();
        final String udid = users.getUserInfo().udid;

        // An HTML page with 200 (a captive portal): 103.
        server.failNext("/user/getOneUserInfo.do", 200, "<html><body>请先登录网络</body></html>");
        Recorder garbled = request(cb -> users.fetchUserInfo(udid, 0, cb));
        assertEquals(Arrays.asList("start", "error", "finish"), garbled.events);
        assertEquals(ErrorCode.Parse_Json_Error, garbled.error.getError());

        // A non-200 answer: 104, and nothing cached.
        server.failNext("/api/weather", 502, "<html><body>Bad Gateway</body></html>");
        // The weather request reaches the server's "/api/weather" path, which failNext has set to
        // answer 502.
        Recorder failed = request(cb -> WeatherManager.getInstance().fetchWeather("北京市", cb));
        assertEquals(Arrays.asList("start", "error", "finish"), failed.events);
        assertEquals(ErrorCode.NO_DATA, failed.error.getError());
        // The empty cache content shows the failed answer was not saved.
        assertEquals("", WeatherManager.getInstance().getCache().content);

        // No network: 102, nothing reaches the server and the profile stays as it was.
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService("connectivity");
        // With the active network reported as DISCONNECTED, the manager fails before sending
        // anything.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                0, 0, true, NetworkInfo.State.DISCONNECTED));
        UserInfo mine = users.getUserInfo();
        mine.userName = "离线";
        Recorder offline = request(cb -> users.updateUserInfo(mine, cb));
        assertEquals(Arrays.asList("start", "error", "finish"), offline.events);
        assertEquals(ErrorCode.Network_NoConnected, offline.error.getError());
        // An empty user list on the server proves the update never left the phone.
        assertTrue(server.users().isEmpty());
        // getUserInfo is read again; its empty userName shows that the edit made to mine was not
        // stored.
        assertEquals("", users.getUserInfo().userName);
    }

    /**
     * One manager call that takes a callback, so request() can run any of them in the same way.
     */
    interface Call {
        void send(ResponseCallback cb);
    }

    /**
     * Keeps the order of the callbacks in events, plus the last result or error; result stays null
     * on the error path.
     */
    static class Recorder implements ResponseCallback {
        final List<String> events = new ArrayList<String>();
        Object result;
        ApiException error;

        public void onStart() {
            events.add("start");
        }

        public void onSuccess(Object result) {
            this.result = result;
            events.add("success");
        }

        public void onError(ApiException error) {
            this.error = error;
            events.add("error");
        }

        public void onFinish() {
            events.add("finish");
        }
    }

    /** Sends one request and runs the main looper until its callback has finished. */
    static Recorder request(Call call) throws Exception {
        final Recorder recorder = new Recorder();
        call.send(recorder);
        // Fails with "no answer" if onFinish has not come within 15 seconds.
        assertTrue("no answer", AppHost.waitFor(() -> recorder.events.contains("finish"), 15000));
        return recorder;
    }
}
