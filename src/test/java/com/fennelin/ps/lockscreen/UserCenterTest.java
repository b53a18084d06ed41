/*
 * Drives the user-centre screens under Robolectric against a StandInServer that is started fresh
 * before each test and stopped after it, with one peer account added and the signed-in user
 * created through Board.signIn. Each test works the screens through the UI by clicking rows, tabs
 * and title buttons with Board helpers, and uses AppHost.waitFor to wait for asynchronous work. It
 * then checks both what is shown and what the server recorded. meOnServer ties the signed-in
 * UserInfo to its server record by userId, so seeded topics and server-side checks refer to the
 * same account.
 */
package com.fennelin.ps.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.ps.lockscreen.act.EditPetInfoAct;
import com.fennelin.ps.lockscreen.act.EditUserDetailInfoAct;
import com.fennelin.ps.lockscreen.act.MsgOne2OneLetterAct;
import com.fennelin.ps.lockscreen.act.SelectOneImgAct;
import com.fennelin.ps.lockscreen.act.UserCenterAct;
import com.fennelin.ps.lockscreen.bean.UserCenterInfo;
import com.fennelin.ps.lockscreen.util.LockScreenPrefs;
import com.fennelin.ps.lockscreen.util.Navigator;
import com.fennelin.ps.lockscreen7.R;
import com.fennelin.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre (one's own and another's), the profile editor and the pet form. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    private StandInServer server;
    private StandInServer.User peer;
    private UserInfo me;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // The peer whose centre the first test opens from one of its topics.
        peer = server.addUser("peer-1", "小红", 2);
        me = Board.signIn("小明");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Looks up the signed-in user's server record by userId and fails the test with an
     * AssertionError instead of returning null, so callers can use the result directly.
     */
    private StandInServer.User meOnServer() {
        for (StandInServer.User u : server.users()) {
            if (u.userId == me.userId) {
                return u;
            }
        }
        throw new AssertionError("not on the server");
    }

    /** Opens one's own user centre from the feed's menu. */
    private static Activity openOwn() throws Exception {
        // Clicking userIcon in the feed's list opens the next activity, and awaitLoaded waits for
        // its content, so callers can go straight to tabs and rows.
        Activity lock = Board.openFeed();
        Board.click(Board.list(lock).findViewById(R.id.userIcon));
        Activity centre = Board.next(lock);
        Board.awaitLoaded(centre);
        return centre;
    }

    private static void tab(Activity centre, int id) {
        // Tabs are found inside the centre's list view, not the activity root, so the id must
        // belong to a view in that list.
        Board.click(Board.list(centre).findViewById(id));
    }

    @Test
    public void anotherUsersCentreShowsTheirTopicsAndProfile() throws Exception {
        peer.introduction = "爱旅行";
        server.addTopic(peer, "西湖一日");
        server.addTopic(peer, "灵隐寺");
        // The signed-in user's own topic is seeded too, so its absence below proves that only the
        // peer's topics are listed.
        server.addTopic(meOnServer(), "我的话题");
        Activity lock = Board.openFeed();
        Board.click(Board.row(lock, "西湖一日").findViewById(R.id.icon));
        Activity centre = Board.next(lock);
        assertEquals(UserCenterAct.class, centre.getClass());
        Board.awaitLoaded(centre);
        String shown = AppHost.texts(Board.list(centre));
        // The peer has two topics, so the count reads 话题2.
        assertTrue(shown, shown.contains("小红") && shown.contains("话题2"));
        assertTrue(shown.contains("西湖一日") && shown.contains("灵隐寺") && !shown.contains("我的话题"));
        // On another user's topic the delete control is hidden, as the edit control is on their
        // info tab.
        assertEquals(View.GONE, Board.row(centre, "灵隐寺").findViewById(R.id.delete).getVisibility());

        tab(centre, R.id.info);
        Board.awaitShown(centre, "爱旅行");
        assertEquals(View.GONE, Board.list(centre).findViewById(R.id.editInfo).getVisibility());

        // The chat icon opens a letter to this user.
        Board.click(centre.findViewById(R.id.title_right_button));
        assertEquals(MsgOne2OneLetterAct.class.getName(), Board.nextStarted(centre));

        // Opened from a chat, the same icon goes back to that chat instead.
        UserInfo info = (UserInfo) centre.getIntent().getSerializableExtra("userInfo");
        // Reopens the same user with true as the third argument, the path taken from a chat; the
        // chat icon then only finishes the centre and starts nothing, which the next lines check.
        Navigator.openUserCenter(lock, info, true);
        centre = Board.next(lock);
        Board.click(centre.findViewById(R.id.title_right_button));
        assertTrue(centre.isFinishing());
        assertNull(Board.nextStarted(centre));
    }

    @Test
    public void ownCentreDeletesATopic() throws Exception {
        server.addTopic(meOnServer(), "第一条");
        StandInServer.Topic second = server.addTopic(meOnServer(), "第二条");
        Activity centre = openOwn();
        assertTrue(Board.shows(centre, "话题2"));

        Board.click(Board.row(centre, "第二条").findViewById(R.id.delete));
        // Deleting asks for confirmation first, and nothing is sent until confirm.
        assertEquals("确定删除这条话题吗？", Board.dialogMessage());
        Board.confirm();
        // Deletion is asynchronous, so this polls until the topic at index 1 (in the order added)
        // is flagged deleted; the next line checks that index 1 is the second topic, so the first
        // one was left alone.
        assertTrue(AppHost.waitFor(() -> server.topics().get(1).deleted, 5000));
        assertEquals(second.id, server.topics().get(1).id);
        // The row slides out, then leaves the list.
        assertTrue(AppHost.waitFor(() -> {
            // Each poll advances time 100 ms so the slide-out animation can end and the row can
            // leave the list.
            Board.pass(100);
            return !Board.shows(centre, "第二条");
        }, 5000));
        assertTrue(Board.shows(centre, "第一条") && Board.shows(centre, "话题1"));
    }

    @Test
    public void profileEditorSavesOnTheServer() throws Exception {
        Activity centre = openOwn();
        tab(centre, R.id.info);
        Board.click(Board.list(centre).findViewById(R.id.editInfo));
        Activity editor = Board.next(centre);
        assertEquals(EditUserDetailInfoAct.class, editor.getClass());

        EditText summary = (EditText) editor.findViewById(R.id.summaryVal);
        // 301 characters is one over the 300-character limit that the toast names, so saving is
        // refused and nothing is sent.
        summary.setText(Board.longText(301));
        Board.click(editor.findViewById(R.id.title_right_txt));
        assertEquals("简介不能超过300个字", Board.toast());

        summary.setText("喜欢摄影");
        ((EditText) editor.findViewById(R.id.hobbyLableVal)).setText("摄影,旅行");
        ((Spinner) editor.findViewById(R.id.constellctionVal)).setSelection(2);
        ((Spinner) editor.findViewById(R.id.bloodTypeVal)).setSelection(3);
        // With valid fields, saving finishes the editor once the server has answered; the toast is
        // read only after that.
        Board.click(editor.findViewById(R.id.title_right_txt));
        assertTrue(AppHost.waitFor(editor::isFinishing, 5000));
        assertEquals("设置成功", Board.toast());
        StandInServer.User saved = meOnServer();
        assertEquals("喜欢摄影", saved.introduction);
        assertEquals("摄影,旅行", saved.interested);
        // Spinner positions 2 and 3 are stored on the server as 双子座 and O型.
        assertEquals("双子座", saved.horoscope);
        assertEquals("O型", saved.bloodType);

        // Saved again without a change, nothing is sent.
        Board.click(Board.list(centre).findViewById(R.id.editInfo));
        // Reopened, the editor is filled from the saved profile, so saving without an edit only
        // shows 内容没有改变 and leaves the editor open.
        editor = Board.next(centre);
        assertEquals("喜欢摄影", ((EditText) editor.findViewById(R.id.summaryVal)).getText().toString());
        Board.click(editor.findViewById(R.id.title_right_txt));
        assertEquals("内容没有改变", Board.toast());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void petFormChecksEachFieldThenSaves() throws Exception {
        Activity centre = openOwn();
        tab(centre, R.id.info);
        Board.click(Board.list(centre).findViewById(R.id.editPetInfo));
        Activity host = Board.next(centre);
        assertEquals(EditPetInfoAct.class, host.getClass());

        View finish = host.findViewById(R.id.title_right_txt);
        // Each press of finish reports only the first empty required field, in the order name,
        // gender, age, hobby; the test fills one field and presses again.
        Board.click(finish);
        assertEquals("宠物名不能为空", Board.toast());
        ((EditText) host.findViewById(R.id.petNameVal)).setText("旺财");
        Board.click(finish);
        assertEquals("性别不能为空", Board.toast());
        Board.click(host.findViewById(R.id.gender));
        // Lets the gender list appear before its children are read.
        Board.pass(50);
        ListView genders = (ListView) host.findViewById(R.id.genderLv);
        // Picks the row at position 1, which the server later records as petGender 2.
        genders.performItemClick(genders.getChildAt(1), 1, 1);
        Board.click(finish);
        assertEquals("年龄不能为空", Board.toast());
        ((EditText) host.findViewById(R.id.petAgeVal)).setText("3");
        ((EditText) host.findViewById(R.id.petTypeVal)).setText("柴犬");
        ((EditText) host.findViewById(R.id.petFavoriteFoodVal)).setText("骨头");
        Board.click(finish);
        assertEquals("爱好不能为空", Board.toast());
        ((EditText) host.findViewById(R.id.petHobbyVal)).setText("散步");
        Board.click(finish);

        assertTrue(AppHost.waitFor(host::isFinishing, 5000));
        assertEquals("设置成功", Board.toast());
        StandInServer.Pet pet = server.pets().get(0);
        assertEquals(me.userId, pet.userId);
        assertEquals("旺财", pet.petName);
        assertEquals(2, pet.petGender);
        assertEquals("柴犬", pet.petType);
        // The new pet's server id is kept in LockScreenPrefs under petId, where 0 means none is
        // stored.
        assertEquals(pet.id, LockScreenPrefs.getPrefs().getInt("petId", 0));

        // Reopened, the form shows the saved pet, and saving again updates that pet.
        Board.click(Board.list(centre).findViewById(R.id.editPetInfo));
        host = Board.next(centre);
        EditText age = (EditText) host.findViewById(R.id.petAgeVal);
        assertEquals("旺财", ((EditText) host.findViewById(R.id.petNameVal)).getText().toString());
        assertEquals("3", age.getText().toString());
        age.setText("4");
        Board.click(host.findViewById(R.id.title_right_txt));
        assertTrue(AppHost.waitFor(host::isFinishing, 5000));
        // There is still one pet, so the second save updated the stored pet instead of adding one,
        // and the unedited gender kept its value.
        assertEquals(1, server.pets().size());
        assertEquals("4", server.pets().get(0).petAge);
        assertEquals(2, server.pets().get(0).petGender);
    }

    @Test
    public void backgroundImageIsPickedAndCropped() throws Exception {
        Activity centre = openOwn();
        Board.click(Board.list(centre).findViewById(R.id.bgImg));
        // Robolectric records startActivityForResult without running the target, so the test
        // starts the picker itself from the recorded intent with getImgType 1.
        ShadowActivity.IntentForResult request = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals(1, request.intent.getIntExtra("getImgType", -1));
        Activity picker = AppHost.start(request.intent);
        assertEquals(SelectOneImgAct.class, picker.getClass());

        // The gallery, then the crop screen, each answering as it does.
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File photo = new File(AppHost.app().getCacheDir(), "photo.jpg");
        // The photo's content does not matter; only its file URI goes back to the picker.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppHost.idle();
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        // The crop request names its output file in MediaStore.EXTRA_OUTPUT, and the test writes
        // the cropped bytes there, acting as the crop screen.
        Uri cut = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] cropped = {4, 5, 6, 7};
        Files.write(new File(cut.getPath()).toPath(), cropped);
        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(cut));
        AppHost.idle();

        assertTrue(picker.isFinishing());
        // The picker's result is handed to the centre by hand; the check then proves that the
        // cropped bytes, not the photo's, end up at the background image path.
        shadowOf(centre).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertArrayEquals(cropped, Files.readAllBytes(new File(new UserCenterInfo().getBgImgPath()).toPath()));
    }
}
