/*
 * Tests posting a topic from the feed: openPost taps the feed's send button and takes the
 * ReleaseTopicAct it starts. The image path chains screens through startActivityForResult; answer
 * replies to those requests in the order they were queued, and photo writes real JPEG files for
 * the replies to point at. submit taps the title bar's button and runs ReleaseTopicService itself.
 * It returns the service so a test can check that it stopped itself. Native graphics mode is set
 * so that Bitmap.compress writes real image data.
 */
package com.fennelin.ps.lockscreen;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.fennelin.ps.lockscreen.act.ReleaseTopicAct;
import com.fennelin.ps.lockscreen.act.SelectOneImgAct;
import com.fennelin.ps.lockscreen.service.ReleaseTopicService;
import com.fennelin.ps.lockscreen7.R;
import com.fennelin.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posting a topic: text, emoji, an image picked, cropped and touched up, the service that sends it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicPostTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Activity openPost(Activity lock) throws Exception {
        Board.click(Board.list(lock).findViewById(R.id.sendPhoto));
        Activity post = Board.next(lock);
        assertEquals(ReleaseTopicAct.class, post.getClass());
        return post;
    }

    private static File photo(File file, int color) throws Exception {
        // Draws a 64 by 48 bitmap in one colour and compresses it to JPEG at quality 90, returning
        // the same file for chaining; the file's parent directory must already exist.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** Answers the request the activity made last, as the screen it started would. */
    private static void answer(Activity activity, Intent result) {
        // getNextStartedActivityForResult removes the request it returns, so successive calls
        // answer successive requests; with none queued the test fails on null.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        AppHost.idle();
    }

    /** Taps the title bar's "完成" and runs the service it starts, as the system would. */
    private static Service submit(Activity post) throws Exception {
        Board.click(post.findViewById(R.id.title_right_txt));
        Intent intent;
        // Skips other service intents the app queued until ReleaseTopicService's appears.
        do {
            intent = shadowOf(AppHost.app()).getNextStartedService();
        } while (!ReleaseTopicService.class.getName().equals(intent.getComponent().getClassName()));
        // Runs create and then startCommand with flags 0 and start id 1. The service may still be
        // working when this returns, so callers wait on its effects.
        return Robolectric.buildService(ReleaseTopicService.class, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void postWithImageReachesServerAndFeed() throws Exception {
        Board.signIn("小明");
        Activity lock = Board.openFeed();
        Activity post = openPost(lock);
        ((EditText) post.findViewById(R.id.topicTxt)).setText("湖边的晚霞");

        // Gallery, then crop, then the effect screen, each answering as it does.
        Board.click(post.findViewById(R.id.open_atlas));
        // peek reads the request without removing it from the queue.
        Intent pick = shadowOf(post).peekNextStartedActivityForResult().intent;
        assertEquals(1, pick.getIntExtra("selectType", -1));
        Activity picker = Board.next(post);
        assertEquals(SelectOneImgAct.class, picker.getClass());
        File gallery = photo(new File(AppHost.app().getCacheDir(), "gallery.jpg"), Color.BLUE);
        // First answer: the gallery hands back the photo's file URI, after which the picker asks
        // for a crop.
        answer(picker, new Intent().setData(Uri.fromFile(gallery)));
        Intent crop = shadowOf(picker).peekNextStartedActivityForResult().intent;
        // The crop request carries CROP_X 480 and an EXTRA_OUTPUT URI; the test writes a red JPEG
        // at that path, as the crop screen would.
        assertEquals(480, crop.getIntExtra("CROP_X", 0));
        Uri cut = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        photo(new File(cut.getPath()), Color.RED);
        answer(picker, new Intent().setData(cut));
        // The third answer, an empty intent, stands for the effect screen returning; the picker
        // then finishes.
        answer(picker, new Intent());
        assertTrue(picker.isFinishing());
        Intent picked = shadowOf(picker).getResultIntent();
        // The picker's result names the cropped file as cutImgFile and the original gallery file
        // as largeImgFile. The test hands that result to the post screen under the original pick
        // request.
        assertEquals(cut.getPath(), picked.getStringExtra("cutImgFile"));
        assertEquals(gallery.getPath(), picked.getStringExtra("largeImgFile"));
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, picked);

        // Sharing is the sharing part's; both toggles are turned off here.
        Board.click(post.findViewById(R.id.share_to_sina_weibo));
        Board.click(post.findViewById(R.id.share_to_weixin));
        submit(post);
        // Polls up to 10 seconds for the post screen to finish once the service has run.
        assertTrue(AppHost.waitFor(post::isFinishing, 10000));
        assertEquals("发送成功", Board.toast());

        StandInServer.Topic sent = server.topics().get(0);
        assertEquals("湖边的晚霞", sent.content);
        // The large image and the cropped image are each stored on the server under their own
        // keys.
        assertNotNull(server.image(sent.imgKeys));
        assertNotNull(server.image(sent.cutImgKeys));
        // The feed reloads and shows it with its picture.
        Board.awaitShown(lock, "湖边的晚霞");
        assertEquals(View.VISIBLE, Board.row(lock, "湖边的晚霞").findViewById(R.id.pic).getVisibility());

        // In the topic's detail a tap on the topic opens its image large.
        Board.tapRow(lock, "湖边的晚霞");
        Activity detail = Board.next(lock);
        Board.awaitLoaded(detail);
        Board.tapRow(detail, "湖边的晚霞");
        assertEquals("com.fennelin.plugin.lockscreen.ui.viewimg.activity.ViewLargeImgAct", Board.nextStarted(detail));
    }

    @Test
    public void imageButtonOffersCameraOrGallery() throws Exception {
        // External storage is marked mounted before the image button is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Board.signIn("小明");
        Activity post = openPost(Board.openFeed());
        Board.click(post.findViewById(R.id.img));
        Activity picker = Board.next(post);
        ListView options = (ListView) Board.dialog().findViewById(R.id.itemLv);
        // The dialog lists two choices, and item 0 is taking a photo.
        assertEquals("拍照\n从相册选择\n", AppHost.texts(options));
        options.performItemClick(options.getChildAt(0), 0, 0);
        AppHost.idle();
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent carries an output URI, and choosing an option closes the dialog.
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertFalse(Board.dialog().isShowing());
    }

    @Test
    public void failedSendKeepsTheScreenAndStopsTheService() throws Exception {
        Board.signIn("小明");
        Activity post = openPost(Board.openFeed());
        ((EditText) post.findViewById(R.id.topicTxt)).setText("发不出去");
        // With the server stopped, the service's request fails. The toast is matched by prefix, so
        // more text may follow 发送失败.
        server.stop();
        Service service = submit(post);
        assertTrue(AppHost.waitFor(() -> Board.toast() != null && Board.toast().startsWith("发送失败"), 10000));
        // The post screen stays open, and the service stops itself even though sending failed.
        assertFalse(post.isFinishing());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void textRulesAndEmojiPanel() throws Exception {
        Board.signIn("小明");
        Activity post = openPost(Board.openFeed());
        EditText text = (EditText) post.findViewById(R.id.topicTxt);
        Board.click(post.findViewById(R.id.title_right_txt));
        assertEquals("话题不能为空", Board.toast());

        text.setText(Board.longText(310));
        assertEquals("话题不能超过300字", Board.toast());
        // Setting 310 characters at once leaves 300 in the box and shows the limit toast.
        assertEquals(300, text.length());

        // The emoji panel lists the images unpacked at start; a tap types one, the last cell deletes it.
        text.setText("好");
        // The cursor sits after 好, so the emoji tapped next lands after it and the text still
        // starts with 好.
        text.setSelection(1);
        Board.click(post.findViewById(R.id.emojiBtn));
        Board.pass(200);
        // The grid fills later, so the wait requires more than one cell; the last cell is the
        // delete key.
        assertTrue(AppHost.waitFor(() -> grid(post).getCount() > 1, 8000));
        GridView grid = grid(post);
        grid.performItemClick(null, 0, 0);
        assertTrue(text.getText().toString().startsWith("好") && text.length() > 1);
        grid.performItemClick(null, grid.getCount() - 1, 0);
        // The last cell removes the inserted emoji whole, however many characters it took, leaving
        // exactly 好.
        assertEquals("好", text.getText().toString());
    }

    private static GridView grid(Activity post) {
        // Looked up on every call, so the wait polls whatever grid is present at that moment.
        return (GridView) post.findViewById(R.id.Emoji_GridView);
    }
}
