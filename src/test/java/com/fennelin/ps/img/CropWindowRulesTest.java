package com.fennelin.ps.img;

import android.graphics.Bitmap;
import android.view.View;

import com.fennelin.image.R;
import com.fennelin.image.crop.library.CropImageView;
import com.fennelin.image.crop.library.cropwindow.edge.Edge;
import com.fennelin.image.crop.library.cropwindow.handle.ResizeHandle;
import com.fennelin.image.crop.library.util.CropGeometry;
import com.fennelin.ps.lockscreen.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The crop window's rules: which handle a touch takes, the limits of the image and of the least
 * size, and the fixed ratio. The edges are process-wide, so each test builds a fresh view.
 */
@RunWith(RobolectricTestRunner.class)
public class CropWindowRulesTest {

    /** A 400x600 crop view showing a 400x600 image: the image fills it, (0,0)-(400,600). */
    private static View overlay(boolean fixed, int ratioX, int ratioY) {
        CropImageView view = new CropImageView(AppHost.app());
        view.setAspectRatio(ratioX, ratioY);
        view.setFixedAspectRatio(fixed);
        view.setImageBitmap(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888));
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 600);
        return view.findViewById(R.id.CropOverlayView);
    }

    private static void assertWindow(float left, float top, float right, float bottom) {
        assertEquals(left, Edge.LEFT.getDefaultOffset(), 0.5f);
        assertEquals(top, Edge.TOP.getDefaultOffset(), 0.5f);
        assertEquals(right, Edge.RIGHT.getDefaultOffset(), 0.5f);
        assertEquals(bottom, Edge.BOTTOM.getDefaultOffset(), 0.5f);
    }

    private static ResizeHandle hit(float x, float y) {
        return CropGeometry.getTouchHandle(x, y, 100, 100, 300, 300, 24);
    }

    @Test
    public void touchTakesCornerThenEdgeOrCentreByRatioMode() {
        overlay(false, 1, 1);
        assertEquals(ResizeHandle.TOP_LEFT, hit(105, 95));
        assertEquals(ResizeHandle.BOTTOM_RIGHT, hit(298, 302));
        // With a free ratio a touch just inside an edge moves the window ...
        assertEquals(ResizeHandle.CENTER, hit(200, 110));
        assertEquals(ResizeHandle.TOP, hit(200, 90));
        assertEquals(ResizeHandle.RIGHT, hit(310, 200));
        assertNull(hit(200, 60));

        // ... with a fixed one the edge wins there, and the centre takes the rest.
        overlay(true, 1, 1);
        assertEquals(ResizeHandle.TOP, hit(200, 110));
        assertEquals(ResizeHandle.LEFT, hit(110, 200));
        assertEquals(ResizeHandle.CENTER, hit(200, 200));
        assertNull(hit(340, 200));
    }

    @Test
    public void freeWindowStaysOnTheImageAndKeepsItsLeastSize() {
        View overlay = overlay(false, 1, 1);
        // A tenth of the image in from each side.
        assertWindow(40, 60, 360, 540);

        CropImageTest.drag(overlay, 40, 300, -50, 300);
        assertWindow(0, 60, 360, 540);
        CropImageTest.drag(overlay, 0, 300, 390, 300);
        assertWindow(360 - Edge.MIN_CROP_LENGTH_PX, 60, 360, 540);

        // Moved by its centre far past the corner, it stops at the image with its size.
        overlay = overlay(false, 1, 1);
        CropImageTest.drag(overlay, 200, 300, -100, -100);
        assertWindow(0, 0, 320, 480);
    }

    @Test
    public void fixedWindowKeepsTheRatioInsideTheImage() {
        View overlay = overlay(true, 1, 1);
        // The largest square, centred.
        assertWindow(0, 100, 400, 500);

        CropImageTest.drag(overlay, 400, 500, 300, 400);
        assertWindow(0, 100, 300, 400);
        // Pulled far out, the corner stops where the square meets the image's side.
        CropImageTest.drag(overlay, 300, 400, 700, 900);
        assertWindow(0, 100, 400, 500);
        // Pushed past the opposite corner, it keeps the least size.
        CropImageTest.drag(overlay, 400, 500, 10, 110);
        assertWindow(0, 100, Edge.MIN_CROP_LENGTH_PX, 100 + Edge.MIN_CROP_LENGTH_PX);

        // An edge handle resizes the other way about the centre to keep the ratio.
        overlay = overlay(true, 2, 1);
        assertWindow(0, 200, 400, 400);
        CropImageTest.drag(overlay, 200, 400, 200, 350);
        assertWindow(50, 200, 350, 350);
    }
}
