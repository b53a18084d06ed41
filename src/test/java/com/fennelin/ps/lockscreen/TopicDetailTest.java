/*
 * Checks a topic's detail screen against a server seeded in setUp with one user, 小红, and one topic
 * of hers. openDetail taps that topic in the feed and waits for the detail to load; send types
 * into the reply box and taps send. Tests then read back what the server recorded: which topic and
 * reply each reply points at and whom it targets.
 */
package com.fennelin.ps.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.ps.lockscreen.act.TopicDetailAct;
import com.fennelin.ps.lockscreen7.R;
import com.fennelin.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A topic's detail: its replies, replying to the topic and to a reply, and the rules of the reply box. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailTest {
    private StandInServer server;
    private StandInServer.User peer;
    private StandInServer.Topic topic;

    @Before
    public void setUp() {
        server = StandInServer.start();
        peer = server.addUser("peer-1", "小红", 2);
        // The topic belongs to peer, so a reply to the topic itself targets peer.
        topic = server.addTopic(peer, "周末去哪儿");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fails unless the tapped row opens TopicDetailAct; waiting for the load means the server's
     * replies are listed before the test reads or taps them.
     */
    private static Activity openDetail(Activity lock) throws Exception {
        Board.tapRow(lock, "周末去哪儿");
        Activity detail = Board.next(lock);
        assertEquals(TopicDetailAct.class, detail.getClass());
        Board.awaitLoaded(detail);
        return detail;
    }

    private static void send(Activity detail, String text) throws Exception {
        ((EditText) detail.findViewById(R.id.commmentTxt)).setText(text);
        Board.click(detail.findViewById(R.id.send));
    }

    @Test
    public void replyToTopicThenToAReply() throws Exception {
        UserInfo me = Board.signIn("小明");
        Activity lock = Board.openFeed();
        Activity detail = openDetail(lock);
        assertTrue(Board.shows(detail, "暂无结果"));

        send(detail, "去爬山");
        Board.awaitShown(detail, "去爬山");
        List<StandInServer.Reply> replies = server.replies();
        assertEquals(1, replies.size());
        assertEquals(topic.id, replies.get(0).topicId);
        // A reply to the topic carries replyId 0 and targets the topic's author.
        assertEquals(0, replies.get(0).replyId);
        assertEquals(peer.userId, replies.get(0).atUserId);

        // Reopened, the reply comes from the server; tapping it makes it the target of the next one.
        detail.finish();
        detail = openDetail(lock);
        Board.tapRow(detail, "去爬山");
        EditText box = (EditText) detail.findViewById(R.id.commmentTxt);
        // The hint names the reply's author, the signed-in 小明, who wrote the first reply.
        assertEquals("回复小明:", box.getHint().toString());
        send(detail, "好主意");
        Board.awaitShown(detail, "回复小明:好主意");
        StandInServer.Reply second = server.replies().get(1);
        // The second reply points at the first by id and targets its author; after sending, the
        // hint returns to its default.
        assertEquals(replies.get(0).id, second.replyId);
        assertEquals("小明", second.atUserName);
        assertEquals(me.userId, second.atUserId);
        assertEquals("发表评论", box.getHint().toString());
    }

    @Test
    public void replyButtonOfATopicOpensTheReplyBox() throws Exception {
        Board.signIn("小明");
        Activity lock = Board.openFeed();
        Board.click(Board.row(lock, "周末去哪儿").findViewById(R.id.replyList));
        Activity detail = Board.next(lock);
        // The row's reply button opens the detail with the box focused and the soft keyboard
        // shown.
        assertTrue(detail.findViewById(R.id.commmentTxt).isFocused());
        InputMethodManager imm = (InputMethodManager) detail.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void replyBoxRules() throws Exception {
        // No signIn before this point, so the first send meets the profile dialog instead of
        // reaching the server.
        Activity detail = openDetail(Board.openFeed());
        // Without a profile the reply asks for one and nothing is sent.
        send(detail, "去爬山");
        assertEquals("回复前请先完善个人资料", Board.dialogMessage());
        Board.dialog().dismiss();

        Board.signIn("小明");
        send(detail, "");
        assertEquals("回复不能为空", Board.toast());
        // Boundary at 300: an empty reply and one of 301 characters are refused with toasts, while
        // 300 is accepted and stored at full length.
        send(detail, Board.longText(301));
        assertEquals("回复不能超过300字", Board.toast());
        send(detail, Board.longText(300));
        assertTrue(AppHost.waitFor(() -> server.replies().size() == 1, 5000));
        assertEquals(300, server.replies().get(0).content.length());
    }
}
