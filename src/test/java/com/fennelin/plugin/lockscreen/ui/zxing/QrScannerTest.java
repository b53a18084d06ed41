package com.fennelin.plugin.lockscreen.ui.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fennelin.ls.library.R;
import com.fennelin.ls.library.ui.activity.WebViewAct;
import com.fennelin.plugin.lockscreen.ui.setting.ToolboxHost;
import com.fennelin.plugin.lockscreen.ui.setting.activity.SettingActivity;
import com.fennelin.ps.lockscreen.AppHost;
import com.fennelin.standin.StandInServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scan tab's camera screen. The device's back camera is played by FrameCamera: it gives the
 * preview frames the app asks for through setOneShotPreviewCallback, as NV21 at the preview size,
 * made from a QR code encoded for the run; the app's own decode loop reads them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QrScannerTest.FrameCamera.class)
public class QrScannerTest {

    @Implements(Camera.class)
    public static class FrameCamera extends ShadowCamera {
        /** The picture in front of the lens: the code's text, or null for a blank wall. */
        static String shownText;

        @Implementation
        protected void setOneShotPreviewCallback(final Camera.PreviewCallback cb) {
            super.setOneShotPreviewCallback(cb);
            final Camera.Size size = getParameters().getPreviewSize();
            // The camera answers on the looper of the thread that opened it, a moment later.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    invokePreviewCallback(frame(shownText, size.width, size.height));
                }
            });
        }

        /** A grey NV21 frame with the QR code of text in its middle, half as high as the frame. */
        static byte[] frame(String text, int width, int height) {
            byte[] nv21 = new byte[width * height * 3 / 2];
            Arrays.fill(nv21, (byte) 0xC0);
            if (text != null) {
                try {
                    int side = height / 2;
                    BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
                    int left = (width - qr.getWidth()) / 2, top = (height - qr.getHeight()) / 2;
                    for (int y = 0; y < qr.getHeight(); y++) {
                        for (int x = 0; x < qr.getWidth(); x++) {
                            nv21[(top + y) * width + left + x] = (byte) (qr.get(x, y) ? 0x10 : 0xF0);
                        }
                    }
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            return nv21;
        }
    }

    private StandInServer server;

    @Before
    public void setUp() {
        System.setProperty("stub.location", ToolboxHost.LOCATION);
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("stub.location");
        ShadowCamera.clearCameraInfo();
        FrameCamera.shownText = null;
    }

    /** The back camera: mounted turned a quarter, as on most phones. */
    private static void installBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** The scan tab of the toolbox; the camera screen it starts, with its preview surface made. */
    private static CameraActivity openScanner() throws Exception {
        SettingActivity settings = ToolboxHost.open();
        settings.findViewById(R.id.toolset_rb_scan).performClick();
        AppHost.idle();
        // The tab that was shown stays checked.
        assertTrue(((RadioButton) settings.findViewById(R.id.toolset_rb_weather)).isChecked());
        Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
        CameraActivity camera = (CameraActivity) AppHost.start(intent);
        SurfaceView preview = (SurfaceView) camera.findViewById(R.id.camera_preview);
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The camera opens 50 ms after the surface is there.
        ToolboxHost.advance(100);
        return camera;
    }

    @Test
    public void scannedTextIsShown() throws Exception {
        installBackCamera();
        FrameCamera.shownText = "Lock screen 7, 2024";
        final CameraActivity camera = openScanner();
        final View resultBar = camera.findViewById(R.id.camera_resultbar);
        assertTrue(AppHost.waitFor(() -> resultBar.getVisibility() == View.VISIBLE, 10000));
        assertEquals("Lock screen 7, 2024", ((TextView) camera.findViewById(R.id.camera_scanresult)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertEquals("Lock screen 7, 2024", shadowOf(camera).getResultIntent().getStringExtra("QRCODE_KEY"));
    }

    @Test
    public void scannedLinkOpensWebView() throws Exception {
        installBackCamera();
        final CameraActivity camera = openScanner();
        // A blank wall first: the loop keeps asking for frames until a code is in view.
        ToolboxHost.advance(500);
        assertEquals(View.GONE, camera.findViewById(R.id.camera_resultbar).getVisibility());
        FrameCamera.shownText = "http://example.com/lockscreen?id=7";
        assertTrue(AppHost.waitFor(camera::isFinishing, 10000));
        Intent web = shadowOf(camera).getNextStartedActivity();
        assertEquals(WebViewAct.class.getName(), web.getComponent().getClassName());
        assertEquals("http://example.com/lockscreen?id=7", web.getStringExtra("url"));
    }

    @Test
    public void missingCameraClosesScreen() throws Exception {
        CameraActivity camera = openScanner();
        assertTrue(camera.isFinishing());
        assertEquals("当前相机不可用", ShadowToast.getTextOfLatestToast());
    }
}
