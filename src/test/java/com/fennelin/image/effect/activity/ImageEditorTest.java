/*
 * Robolectric tests, with native graphics, that drive ImageEffectAct end to end. A photo of one
 * colour is written and the editor is opened with the intent the crop callers use. The tests check
 * filter recolouring against the ColorLut tables, the text watermark's edit, pinch and drag limits
 * and its blending into the saved JPEG, and the place label picked nearby or by search. They also
 * follow the gallery, crop and editor chain back to SelectOneImgAct's caller. Results of child
 * activities are handed back with deliver, and asynchronous rendering is awaited with
 * AppHost.waitFor.
 */
package com.fennelin.image.effect.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.image.R;
import com.fennelin.image.effect.activity.location.LocationSearchAct;
import com.fennelin.image.effect.activity.location.PoiLocationAct;
import com.fennelin.image.effect.c.ColorLut;
import com.fennelin.image.effect.widget.HorizontalListView;
import com.fennelin.image.effect.widget.LocationTextView;
import com.fennelin.image.effect.widget.PhotoEffectView;
import com.fennelin.ls.library.imageedit.ImageEditParams;
import com.fennelin.ps.lockscreen.AppHost;
import com.fennelin.ps.lockscreen.act.SelectOneImgAct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo editor as the crop callers start it (ImageEditParams.createEffectIntent): filters,
 * text watermark, place label, saving.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditorTest {

    /**
     * The expected numbers below follow from this colour: 60 and 120 in the blend check, and the
     * gray level (60 + 90 + 120) / 3 = 90.
     */
    private static final int PHOTO = Color.rgb(60, 90, 120);

    @After
    public void tearDown() {
        // Cleared so the fix set by the place test does not reach later tests.
        System.clearProperty("stub.location");
    }

    /** A made photo of one colour. */
    private static void writePhoto(File photo) throws Exception {
        // 160 by 120, saved as PNG so the colour is exact when decoded.
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO);
        // The cache subfolder may not exist yet.
        photo.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** The editor started on a made photo as CutImgAct starts it. */
    static ImageEffectAct openEditor(File photo) throws Exception {
        writePhoto(photo);
        Intent intent = ImageEditParams.createEffectIntent(AppHost.app());
        Uri uri = Uri.fromFile(photo);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("scale", false);
        // The output is the input's own uri, so saving overwrites the made photo, and the tests
        // read the result from that file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("outputFormat", "JPEG");
        return (ImageEffectAct) AppHost.start(intent);
    }

    static File photoFile() {
        return new File(AppHost.app().getCacheDir(), "img/edit.jpg");
    }

    private static int pixel(Bitmap bitmap) {
        // The centre pixel is sampled, away from edges and overlays placed at the corners.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Compares each colour channel within the tolerance; alpha is ignored.
     */
    private static boolean near(int color, int r, int g, int b, int tolerance) {
        return Math.abs(Color.red(color) - r) <= tolerance && Math.abs(Color.green(color) - g) <= tolerance
                && Math.abs(Color.blue(color) - b) <= tolerance;
    }

    /** Tells the activity that the one it started for a result has finished. */
    private static void deliver(Activity to, ShadowActivity.IntentForResult started, Activity from) {
        // Passing the started intent lets the shadow match the pending request and its request
        // code.
        shadowOf(to).receiveResult(started.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        AppHost.idle();
    }

    /** A touch event with one finger, or two (the second at x2, y2). */
    private static MotionEvent touch(int action, float x, float y, float x2, float y2, int fingers) {
        // Pointer ids 0 and 1; the first pointer is at x, y and the second, when present, at x2,
        // y2.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x : x2;
            coords[i].y = i == 0 ? y : y2;
        }
        long now = SystemClock.uptimeMillis();
        // After the coordinates come metaState 0, buttonState 0, x and y precision 1, deviceId 0,
        // edgeFlags 0, source 0 and flags 0.
        return MotionEvent.obtain(now, now, action, fingers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void filterRecoloursPhotoByItsTableAndLaysItsOverlay() throws Exception {
        final ImageEffectAct act = openEditor(photoFile());
        act.findViewById(R.id.btn_colorfilter).performClick();
        AppHost.idle();
        HorizontalListView list = (HorizontalListView) act.findViewById(R.id.filter_effects);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(act.findViewById(R.id.btn_colorfilter).isSelected());
        // Row 0 is always the original.
        assertEquals("原图", ((TextView) list.getChildAt(0).findViewById(R.id.filter_name)).getText());

        // 暖黄: its thumbnail is the row's icon; choosing it applies its table and its overlay
        View row = list.getChildAt(3);
        assertEquals("暖黄", ((TextView) row.findViewById(R.id.filter_name)).getText());
        ImageView icon = (ImageView) row.findViewById(R.id.filter_icon);
        // The icon must come from R.drawable.filter_nh.
        assertEquals(R.drawable.filter_nh, shadowOf(icon.getDrawable()).getCreatedFromResId());
        list.performItemClick(row, 3, 3);

        ColorLut lut = new ColorLut(act, "暖黄", 0, 0, "img_effect/nuanhuang");
        // the overlay placeholder is #ffcc00 at alpha 64
        float a = 64 / 255f;
        // Expected blend per channel: table value times (1 - a) plus overlay times a, where a = 64
        // / 255, about 0.251. Blue gets only the table term because the overlay's blue is 0.
        final int r = Math.round(lut.redMap.get(60) * (1 - a) + 255 * a);
        final int g = Math.round(lut.greenMap.get(90) * (1 - a) + 204 * a);
        final int b = Math.round(lut.blueMap.get(120) * (1 - a));
        final PhotoEffectView photo = (PhotoEffectView) act.findViewById(R.id.photoeffect);
        // A tolerance of 2 absorbs rounding in the blend.
        assertTrue(AppHost.waitFor(() -> near(pixel(photo.getResultBitmap()), r, g, b, 2), 5000));
        // the selected row is framed
        assertNotNull(((ImageView) list.getChildAt(3).findViewById(R.id.filter_icon)).getBackground());

        // back to the original: no table, no overlay
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Setting alpha to opaque before comparing means only the colour must match PHOTO exactly.
        assertEquals(PHOTO, pixel(photo.getResultBitmap()) | 0xff000000);
    }

    @Test
    public void editedMovedAndScaledWatermarkIsDrawnIntoSavedFile() throws Exception {
        File file = photoFile();
        final ImageEffectAct act = openEditor(file);
        act.findViewById(R.id.btn_watermarker).performClick();
        AppHost.idle();
        HorizontalListView list = (HorizontalListView) act.findViewById(R.id.watermarker_effects);
        // The watermark list holds 11 templates.
        assertEquals(11, list.getAdapter().getCount());
        // the quotation template: a text watermark
        list.performItemClick(list.getChildAt(3), 3, 3);
        // The template's bitmap renders asynchronously.
        assertTrue(AppHost.waitFor(() -> act.currentEffect.bitmap != null, 5000));
        assertEquals(View.VISIBLE, act.scaleImageView.getVisibility());
        Bitmap defaultLook = act.currentEffect.bitmap;

        // a tap on its text opens the text editor with the template's text
        View layer = act.scaleImageView;
        float x = act.currentEffect.bounds.centerX();
        float y = act.currentEffect.bounds.centerY();
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y, 0, 0, 1));
        // A move of only 2 px between down and up is expected to count as a tap on the text.
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x + 2, y, 0, 0, 1));
        ShadowActivity.IntentForResult edit = shadowOf(act).getNextStartedActivityForResult();
        // Request code 2 opens the text editor; the place picker uses 1.
        assertEquals(2, edit.requestCode);
        TextEditAct editor = (TextEditAct) AppHost.start(edit.intent);
        assertEquals("今天也要好好生活", editor.editText.getText().toString());
        // The template's default text has 8 characters.
        assertEquals("8/30", editor.countText.getText().toString());
        editor.editText.setText("周末去看海");
        assertEquals("5/30", editor.countText.getText().toString());
        editor.findViewById(R.id.title_btn_right).performClick();
        assertTrue(editor.isFinishing());
        deliver(act, edit, editor);

        assertTrue(AppHost.waitFor(() -> act.currentEffect.previewBitmap != null, 5000));
        final Bitmap preview = act.currentEffect.previewBitmap;
        // The preview must differ from the default look, showing that the new text was rendered.
        assertFalse(preview.sameAs(defaultLook));

        // two fingers spread from 60 to 90 px: one and a half times as large
        float w = act.watermarkRect.width();
        x = act.watermarkRect.centerX();
        y = act.watermarkRect.centerY();
        // The fingers start 60 px apart, centred on the watermark.
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x - 30, y, 0, 0, 1));
        // POINTER_DOWN with pointer index 1 in the index bits: the second finger lands.
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                x - 30, y, x + 30, y, 2));
        // Now 90 px apart; 90 / 60 = 1.5 is the scale expected below.
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x - 45, y, x + 45, y, 2));
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                x - 45, y, x + 45, y, 2));
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x - 45, y, 0, 0, 1));
        assertEquals(1.5f * w, act.watermarkRect.width(), 0.5f);
        // dragged far down and left: it stops at the photo's lower left corner
        x = act.watermarkRect.centerX();
        y = act.watermarkRect.centerY();
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y, 0, 0, 1));
        // Moved 1000 px left and down, far past the photo.
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x - 1000, y + 1000, 0, 0, 1));
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x - 1000, y + 1000, 0, 0, 1));
        // The title bar must still be visible after the drag.
        assertEquals(View.VISIBLE, act.findViewById(R.id.titlebar).getVisibility());
        DisplayMetrics dm = act.getResources().getDisplayMetrics();
        PhotoEffectView photo = (PhotoEffectView) act.findViewById(R.id.photoeffect);
        // The rectangle must stop at the photo view's left and bottom edges.
        assertEquals(photo.getLeft(), act.watermarkRect.left, 0.5f);
        assertEquals(photo.getBottom(), act.watermarkRect.bottom, 0.5f);

        // confirm: the photo with the watermark goes to the caller's file
        act.findViewById(R.id.title_btn_right).performClick();
        // Saving runs asynchronously; the activity finishes when it is done.
        assertTrue(AppHost.waitFor(act::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        // The result data is the caller's output uri.
        assertEquals(Uri.fromFile(file), shadowOf(act).getResultIntent().getData());
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        // The preview is scaled to the watermark's final size and checked against the saved
        // photo's lower-left corner, where the drag left it.
        Bitmap drawn = Bitmap.createScaledBitmap(preview, Math.round(act.watermarkRect.width()),
                Math.round(act.watermarkRect.height()), true);
        int top = saved.getHeight() - drawn.getHeight();
        // each pixel of its area is the scaled preview laid over the photo (JPEG: roughly)
        long diff = 0;
        int n = 0;
        for (int py = 0; py < drawn.getHeight(); py++) {
            for (int px = 0; px < drawn.getWidth(); px++) {
                int p = drawn.getPixel(px, py);
                float a = Color.alpha(p) / 255f;
                int s = saved.getPixel(px, top + py);
                // Source-over blending: each channel is expected near preview times alpha plus the
                // photo's channel times (1 - alpha), with red 60 and blue 120; green is not
                // checked.
                diff += Math.abs(Math.round(Color.red(p) * a + 60 * (1 - a)) - Color.red(s))
                        + Math.abs(Math.round(Color.blue(p) * a + 120 * (1 - a)) - Color.blue(s));
                n++;
            }
        }
        // The area must be large enough for the mean to mean something.
        assertTrue(n > 100);
        // A mean absolute difference below 8 per channel leaves room for JPEG loss.
        assertTrue("mean difference " + diff / (2.0 * n), diff / (2.0 * n) < 8);
    }

    @Test
    public void placePickedNearbyOrBySearchBecomesTheLabel() throws Exception {
        // Set before the editor opens so the picker has a fix to search around.
        System.setProperty("stub.location", "39.915119,116.403963,北京市,北京市,东城区,北京市东城区东长安街");
        final ImageEffectAct act = openEditor(photoFile());
        act.findViewById(R.id.btn_location).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        // The implicit pick intent must resolve to PoiLocationAct.
        ResolveInfo info = act.getPackageManager().resolveActivity(pick.intent, 0);
        assertEquals(PoiLocationAct.class.getName(), info.activityInfo.name);

        // The resolved class name is set on a copy of the intent before starting it.
        Intent explicit = new Intent(pick.intent).setClassName(act, info.activityInfo.name);
        final PoiLocationAct picker = (PoiLocationAct) AppHost.start(explicit);
        final ListView places = (ListView) picker.findViewById(R.id.location_listview);
        // the street of the fix, then the food places within 500 m, nearest first
        assertTrue(AppHost.waitFor(() -> places.getAdapter().getCount() == 5, 5000));
        assertEquals("东长安街", placeName(places, 0));
        assertEquals("南池子餐厅", placeName(places, 1));

        // the search in the city
        picker.findViewById(R.id.btn_location_search).performClick();
        ShadowActivity.IntentForResult search = shadowOf(picker).getNextStartedActivityForResult();
        // The search is limited to the fix's city, passed as SEARCH_CITY_NAME.
        assertEquals("北京市", search.intent.getStringExtra("SEARCH_CITY_NAME"));
        LocationSearchAct searcher = (LocationSearchAct) AppHost.start(search.intent);
        EditText box = (EditText) searcher.findViewById(R.id.search_box);
        // a search at each key: "东" finds the places of 东城区, "东面" one
        final ListView found = (ListView) searcher.findViewById(R.id.listView);
        box.append("东");
        // Each appended key runs a search; "东" is expected to list nine results.
        assertTrue(AppHost.waitFor(() -> found.getAdapter().getCount() == 9, 5000));
        box.append("面");
        assertTrue(AppHost.waitFor(() -> found.getAdapter().getCount() == 1, 5000));
        // The first row is clicked with no row view.
        found.performItemClick(null, 0, 0);
        assertEquals("天安门东面馆", shadowOf(searcher).getResultIntent().getStringExtra("POI_ADDRESS"));
        deliver(picker, search, searcher);
        // The picker finishes once the search result reaches it.
        assertTrue(picker.isFinishing());
        deliver(act, pick, picker);

        LocationTextView label = (LocationTextView) act.findViewById(R.id.location_text);
        assertEquals(View.VISIBLE, label.getVisibility());
        // The label shows the searched place.
        assertEquals("天安门东面馆", label.getLabel());

        // the label is drawn into the saved photo where it stands: its icon first
        act.findViewById(R.id.title_btn_right).performClick();
        assertTrue(AppHost.waitFor(act::isFinishing, 10000));
        Bitmap saved = BitmapFactory.decodeFile(photoFile().getPath());
        // The icon's centre is expected 12 px right of and below the label's position, blue near
        // 0x2196f3 within 12 per channel.
        int iconCentre = Math.round(label.getPosition().y) + 12;
        assertTrue(near(saved.getPixel(Math.round(label.getPosition().x) + 12, iconCentre), 0x21, 0x96, 0xf3, 12));
    }

    private static String placeName(ListView list, int position) {
        // getView builds the row on its own, without the list laying it out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.place_name)).getText().toString();
    }

    @Test
    public void cropStartedInAppLeadsToEditorWhoseSavedPhotoReachesCaller() throws Exception {
        // SelectOneImgAct as ReleaseTopicAct's gallery button starts it
        Bundle extras = new Bundle();
        // These extras are the ones ReleaseTopicAct's gallery button passes.
        extras.putInt("themeId", android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        extras.putInt("selectType", 1);
        Activity caller = AppHost.start(new Intent(AppHost.app(), SelectOneImgAct.class).putExtras(extras));
        // The caller first asks the gallery for a photo.
        ShadowActivity.IntentForResult gallery = shadowOf(caller).getNextStartedActivityForResult();
        File picked = new File(AppHost.app().getCacheDir(), "picked.png");
        writePhoto(picked);
        // The gallery's answer is the made photo's uri.
        shadowOf(caller).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        AppHost.idle();

        // the crop, confirmed as it stands, then the editor on the cropped file
        ShadowActivity.IntentForResult crop = shadowOf(caller).getNextStartedActivityForResult();
        final Activity cropAct = AppHost.start(crop.intent);
        // The crop is confirmed without changes.
        cropAct.findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppHost.waitFor(cropAct::isFinishing, 10000));
        deliver(caller, crop, cropAct);
        ShadowActivity.IntentForResult edit = shadowOf(caller).getNextStartedActivityForResult();
        // After the crop, the caller starts the editor.
        assertEquals(ImageEffectAct.class.getName(), edit.intent.getComponent().getClassName());
        final ImageEffectAct act = (ImageEffectAct) AppHost.start(edit.intent);

        // 黑白, then confirm: the caller gets the gray photo in its file
        act.findViewById(R.id.btn_colorfilter).performClick();
        AppHost.idle();
        HorizontalListView list = (HorizontalListView) act.findViewById(R.id.filter_effects);
        // Row 1 is 黑白.
        list.performItemClick(list.getChildAt(1), 1, 1);
        final PhotoEffectView photo = (PhotoEffectView) act.findViewById(R.id.photoeffect);
        // The gray of PHOTO is (60 + 90 + 120) / 3 = 90.
        assertTrue(AppHost.waitFor(() -> near(pixel(photo.getResultBitmap()), 90, 90, 90, 1), 5000));
        act.findViewById(R.id.title_btn_right).performClick();
        assertTrue(AppHost.waitFor(act::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        deliver(caller, edit, act);

        assertTrue(caller.isFinishing());
        // The caller must pass back the path of the file the editor wrote.
        String cut = shadowOf(caller).getResultIntent().getStringExtra("cutImgFile");
        assertEquals(Uri.fromFile(new File(cut)), shadowOf(act).getResultIntent().getData());
        // A tolerance of 3 allows for JPEG loss in the saved gray.
        assertTrue(near(pixel(BitmapFactory.decodeFile(cut)), 90, 90, 90, 3));
    }
}
