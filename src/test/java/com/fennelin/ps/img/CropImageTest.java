/*
 * Drives the crop screen that the image manager opens for a 300x600 picked image. It shrinks and
 * moves the crop window with synthetic drags, confirms, and checks the saved file. The window is
 * read from the static Edge offsets, so each check after a drag sees the window that drag left.
 * The source pixels come from ImgScreens.madeImage, whose colours encode position, so the last
 * checks show which part of the source the crop kept and at what scale.
 */
package com.fennelin.ps.img;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.fennelin.image.R;
import com.fennelin.image.crop.library.cropwindow.edge.Edge;
import com.fennelin.ps.lockscreen.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The crop screen as the image manager opens it for an added image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageTest {

    /**
     * Sends one gesture that shares the down time t: a down at the start, a move to the midpoint
     * and a move to the end 20 ms apart, then an up at the end. The view sees this as one
     * continuous drag.
     */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static float windowRatio() {
        // Reads the window's size from the shared Edge state, not from the view.
        return Edge.getWidth() / Edge.getHeight();
    }

    @Test
    public void confirmSavesTheChosenAreaAtTheCallersRatio() throws Exception {
        ShadowActivity.IntentForResult request = ImgScreens.addImageCropRequest(300, 600);
        // Casts to float before dividing, since integer division of, say, 1 by 2 would give 0.
        float ratio = request.intent.getIntExtra("CROP_X", 0) / (float) request.intent.getIntExtra("CROP_Y", 0);
        Activity crop = AppHost.start(request.intent);
        View overlay = crop.findViewById(R.id.CropOverlayView);
        assertEquals(ratio, windowRatio(), 0.01f);

        // Smaller by the bottom-right corner, then moved by its centre into the top-left corner.
        drag(overlay, Edge.RIGHT.getDefaultOffset(), Edge.BOTTOM.getDefaultOffset(),
                Edge.RIGHT.getDefaultOffset() - 60, Edge.BOTTOM.getDefaultOffset() - 60);
        // The corner drag changes the size but must keep the caller's ratio.
        assertEquals(ratio, windowRatio(), 0.01f);
        float centreX = (Edge.LEFT.getDefaultOffset() + Edge.RIGHT.getDefaultOffset()) / 2;
        float centreY = (Edge.TOP.getDefaultOffset() + Edge.BOTTOM.getDefaultOffset()) / 2;
        // The target is past the image's corner, so the window ends against the image's top-left,
        // which the pixel checks below rely on.
        drag(overlay, centreX, centreY, 0, 0);

        crop.findViewById(R.id.btn_confirm).performClick();
        // waitFor keeps idling the main looper, so the posted save work can run before the screen
        // finishes.
        assertTrue(AppHost.waitFor(crop::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The result's data is the same URI the caller passed as EXTRA_OUTPUT.
        assertEquals(output, shadowOf(crop).getResultIntent().getData());
        Bitmap out = BitmapFactory.decodeFile(output.getPath());
        // Looser than the window check, because the output's sizes are whole pixels.
        assertEquals(ratio, out.getWidth() / (float) out.getHeight(), 0.02f);
        // A width under the source's 300 shows that a part was cropped, not the whole image.
        assertTrue(out.getWidth() < 300);
        // Pixels tell where they came from: red grows with x, green with y.
        int topLeft = out.getPixel(0, 0);
        // red = x*255/299 stays at 2 or below only for x up to 3, and green only for y up to 7, so
        // the crop starts at the source's corner.
        assertTrue(Color.red(topLeft) <= 2 && Color.green(topLeft) <= 2);
        int bottomRight = out.getPixel(out.getWidth() - 1, out.getHeight() - 1);
        // For a crop at x 0 that is not rescaled, the last column has red (w-1)*255/299. For w =
        // 150 that is 149*255/299 = 127.
        assertEquals((out.getWidth() - 1) * 255 / 299, Color.red(bottomRight), 3);
        assertEquals((out.getHeight() - 1) * 255 / 599, Color.green(bottomRight), 3);
    }
}
