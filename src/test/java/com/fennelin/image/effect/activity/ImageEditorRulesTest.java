/*
 * Robolectric tests of the editor's rules, with native graphics so that bitmaps hold real pixels.
 * PixelFilterHandler's gray filter must average the colour channels and keep alpha across a photo
 * larger than one chunk. A different filter started during a run must replace the first, and the
 * same filter again must start nothing new. TextEditAct must cut text at thirty characters, colour
 * its counter at the limit, and treat text that differs only in surrounding spaces as unchanged.
 */
package com.fennelin.image.effect.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.fennelin.image.R;
import com.fennelin.image.effect.b.PixelFilterHandler;
import com.fennelin.image.effect.c.ColorLut;
import com.fennelin.ps.lockscreen.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules under the editor: the pixel filter, the text limit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditorRulesTest {

    @Test
    public void grayAveragesEachPixelKeepingAlphaAcrossChunks() throws Exception {
        // 150000 pixels: two chunks, 100000 and 50000
        Bitmap photo = Bitmap.createBitmap(500, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 500; x++) {
                // Alpha is 255 on even rows and 200 on odd ones (255 - 55), so half the rows are
                // translucent. The channels vary with x and y, so the averages differ from pixel
                // to pixel.
                photo.setPixel(x, y, Color.argb(255 - y % 2 * 55, x % 256, y % 256, (x + y) % 256));
            }
        }
        final List<Bitmap> results = new ArrayList<Bitmap>();
        PixelFilterHandler handler = new PixelFilterHandler();
        // start2 hands each result to the callback, and the list collects every delivery.
        handler.start2(photo, new ColorLut(AppHost.app(), "黑白", 0, 0, ""), results::add);
        assertTrue(AppHost.waitFor(() -> results.size() == 1, 5000));
        Bitmap gray = results.get(0);
        // Steps of 7 rows and 3 columns sample both row parities across the whole photo.
        for (int y = 0; y < 300; y += 7) {
            for (int x = 0; x < 500; x += 3) {
                int p = photo.getPixel(x, y);
                int avg = (Color.red(p) + Color.green(p) + Color.blue(p)) / 3;
                int g = gray.getPixel(x, y);
                // translucent pixels are stored premultiplied: a step of rounding
                assertEquals(Color.alpha(p), Color.alpha(g));
                // A difference of 1 is allowed against the integer average. Example at row 0, x =
                // 3: rgb(3, 0, 3) averages 2.
                assertTrue(Math.abs(Color.red(g) - avg) <= 1 && Color.green(g) == Color.red(g)
                        && Color.blue(g) == Color.red(g));
            }
        }
        // the photo itself is left as it was
        assertEquals(Color.argb(255, 499 % 256, 0, 499 % 256), photo.getPixel(499, 0));
    }

    @Test
    public void anotherFilterChosenWhileOneRunsReplacesIt() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(10, 20, 30));
        final List<Bitmap> results = new ArrayList<Bitmap>();
        PixelFilterHandler handler = new PixelFilterHandler();
        handler.start2(photo, new ColorLut(AppHost.app(), "黑白", 0, 0, ""), results::add);
        ColorLut warm = new ColorLut(AppHost.app(), "暖黄", 0, 0, "img_effect/nuanhuang");
        // Started while the gray run is still going.
        handler.start2(photo, warm, results::add);
        // the same filter again while it runs is no new run
        handler.start2(photo, warm, results::add);
        assertTrue(AppHost.waitFor(() -> results.size() == 1, 5000));
        // The wait and idle give a late second delivery time to arrive before the count is checked
        // again.
        Thread.sleep(300);
        AppHost.idle();
        assertEquals(1, results.size());
        // The warm table is applied to each channel of rgb(10, 20, 30), with no gray step.
        assertEquals(Color.rgb(warm.redMap.get(10), warm.greenMap.get(20), warm.blueMap.get(30)),
                results.get(0).getPixel(200, 200));
    }

    @Test
    public void textIsCutAtThirtyAndUnchangedTextReturnsNothing() throws Exception {
        Intent intent = new Intent(AppHost.app(), TextEditAct.class).putExtra("EDIT_TEXT", "一路向前");
        TextEditAct editor = (TextEditAct) AppHost.start(intent);
        // The counter's normal colour is read from resources so it can be compared after the
        // deletion.
        int normal = editor.getResources().getColor(R.color.image_edit_num_txtcolor);
        // Thirty-one characters; only the first thirty are kept.
        editor.editText.setText("0123456789012345678901234567890");
        assertEquals("012345678901234567890123456789", editor.editText.getText().toString());
        // The cursor is left at the end of the kept text.
        assertEquals(30, editor.editText.getSelectionStart());
        assertEquals("30/30", editor.countText.getText().toString());
        assertEquals(Color.RED, editor.countText.getCurrentTextColor());
        editor.editText.getText().delete(0, 1);
        assertEquals("29/30", editor.countText.getText().toString());
        assertEquals(normal, editor.countText.getCurrentTextColor());

        // the same text, give or take spaces, is no edit
        editor.editText.setText(" 一路向前 ");
        editor.findViewById(R.id.title_btn_right).performClick();
        assertTrue(editor.isFinishing());
        // Unchanged text finishes with RESULT_CANCELED and no data.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }
}
