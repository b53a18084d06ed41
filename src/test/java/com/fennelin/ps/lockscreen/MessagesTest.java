/*
 * Tests the message centre as opened from the feed's letter button. A letter from the other user
 * is followed through the list badge, the chat and the answer as the other user's list sees it.
 * Replies to my topics show as notifications and praises as supports, each with its badges and
 * what a tap opens. Each test gets a fresh server in setUp, with one other user, and stops it in
 * tearDown. The other user's actions go to the server as direct HTTP requests through Msgs.asUser.
 */
package com.fennelin.ps.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.ls.common.module.bean.social.TopicResponse;
import com.fennelin.ps.lockscreen.act.MsgOne2OneLetterAct;
import com.fennelin.ps.lockscreen.act.TopicDetailAct;
import com.fennelin.ps.lockscreen.act.UserCenterAct;
import com.fennelin.ps.lockscreen7.R;
import com.fennelin.ps.view.RedBgTextView;
import com.fennelin.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre opened from the feed's letter button: letters, notifications, supports and the chat. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private StandInServer server;
    private StandInServer.User peer;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // The other user, whose phone identifies itself in requests as peer-1.
        peer = server.addUser("peer-1", "小红", 2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aLetterFromAnotherUserShowsInTheListAndChatAndTheAnswerReachesThem() throws Exception {
        UserInfo me = Board.signIn("小明");
        // One letter from the other user to me, sent before the app opens the list.
        Msgs.asUser(server, "/msg/chat.do?udid=peer-1&sendId=" + peer.userId + "&recId=" + me.userId + "&content=" + Msgs.enc("在吗"));
        Activity msg = Msgs.openMessages(Board.openFeed());

        Msgs.awaitShown(msg, "在吗");
        View row = Msgs.row(msg, "在吗");
        assertTrue(AppHost.texts(row).contains("小红"));
        // The row's badge holds the unread count for that conversation, 1.
        RedBgTextView badge = (RedBgTextView) row.findViewById(R.id.newsRedTv);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        // A tap clears the badge and opens the chat with that user.
        Msgs.tapRow(msg, "在吗");
        // The badge on the row is gone once the row is tapped.
        assertEquals(View.GONE, Msgs.row(msg, "在吗").findViewById(R.id.newsRedTv).getVisibility());
        Intent intent = shadowOf(msg).getNextStartedActivity();
        assertEquals(MsgOne2OneLetterAct.class.getName(), intent.getComponent().getClassName());
        Activity chat = AppHost.start(intent);
        Msgs.awaitShown(chat, "在吗");
        assertTrue(Msgs.shows(chat, "小红"));

        ((EditText) chat.findViewById(R.id.commmentTxt)).setText("在的");
        // Sending clears the box once the letter shows in the chat.
        Board.click(chat.findViewById(R.id.send));
        Msgs.awaitShown(chat, "在的");
        assertEquals("", ((EditText) chat.findViewById(R.id.commmentTxt)).getText().toString());
        // The other user's list now leads with the answer, unread.
        String theirs = Msgs.asUser(server, "/msg/getPrivateLetterList.do?udid=peer-1&userId=" + peer.userId);
        // The body is the assertion message, so a failure prints what the server answered. The
        // other user's list must lead with my answer and count it unread.
        assertTrue(theirs, theirs.contains("\"content\":\"在的\"") && theirs.contains("\"unReadCount\":1"));

        // Text typed while a letter is on its way stays in the box; the chat shows what was sent.
        EditText box = (EditText) chat.findViewById(R.id.commmentTxt);
        box.setText("还在吗");
        // Tapped without idling, so the send is still under way when new text is typed.
        assertTrue(chat.findViewById(R.id.send).performClick());
        box.setText("晚点聊");
        Msgs.awaitShown(chat, "还在吗");
        // The box keeps text typed after the tap; clearing after a send does not wipe it.
        assertEquals("晚点聊", box.getText().toString());

        // The title's avatar opens the other user's centre, marked as coming from the chat.
        Board.click(chat.findViewById(R.id.title_right_button));
        // Tapping the avatar in the title asks for the other user's centre.
        intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(UserCenterAct.class.getName(), intent.getComponent().getClassName());
        // The other user travels as a serializable UserInfo extra.
        assertEquals(peer.userId, ((UserInfo) intent.getSerializableExtra("userInfo")).userId);
        // The preActIsChat extra marks that the centre was opened from the chat.
        assertTrue(intent.getBooleanExtra("preActIsChat", false));
    }

    @Test
    public void aReplyToMyTopicShowsAsANotificationThatOpensTheTopic() throws Exception {
        UserInfo me = Board.signIn("小明");
        StandInServer.Topic mine = server.addTopic(Msgs.user(server, me.userId), "我的话题");
        // A second topic, which gets a reply and is then deleted by me.
        StandInServer.Topic gone = server.addTopic(Msgs.user(server, me.userId), "删掉的话题");
        Msgs.asUser(server, "/comm/replyComm.do?udid=peer-1&userId=" + peer.userId + "&commentId=" + mine.id + "&content=" + Msgs.enc("好看"));
        Msgs.asUser(server, "/comm/replyComm.do?udid=peer-1&userId=" + peer.userId + "&commentId=" + gone.id + "&content=" + Msgs.enc("写得好"));
        // The topic is deleted after the reply, so its notification already exists.
        Msgs.asUser(server, "/topic/deleteTopic.do?udid=" + me.udid + "&userId=" + me.userId + "&topicId=" + gone.id);
        Activity msg = Msgs.openMessages(Board.openFeed());
        RedBgTextView badge = (RedBgTextView) msg.findViewById(R.id.notificationNum);
        // Both replies count, the one on the deleted topic included, giving 2.
        assertEquals("2", badge.getText().toString());

        Msgs.tab(msg, R.id.notificationBar);
        Msgs.awaitShown(msg, "好看");
        assertTrue(Msgs.shows(msg, "写得好"));
        // An unread notification row shows a red icon.
        assertEquals(View.VISIBLE, Msgs.row(msg, "好看").findViewById(R.id.newsRedIcon).getVisibility());

        // The deleted topic only says so; the other one opens with the reply.
        Msgs.tapRow(msg, "写得好");
        // Tapping the deleted topic's notification shows a toast and starts nothing.
        assertEquals("话题已被删除", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(msg).getNextStartedActivity());
        // That tap still counts the notification as read, so the badge drops from 2 to 1.
        assertEquals("1", badge.getText().toString());
        Msgs.tapRow(msg, "好看");
        assertEquals(View.GONE, Msgs.row(msg, "好看").findViewById(R.id.newsRedIcon).getVisibility());
        // At 0 the badge is hidden rather than showing "0".
        assertEquals(View.GONE, badge.getVisibility());
        Intent intent = shadowOf(msg).getNextStartedActivity();
        assertEquals(TopicDetailAct.class.getName(), intent.getComponent().getClassName());
        // The intent carries a replyType extra of 1.
        assertEquals(1, intent.getIntExtra("replyType", 0));
        Activity detail = AppHost.start(intent);
        // The detail screen loads the topic and shows its text.
        assertTrue(AppHost.waitFor(() -> AppHost.texts(detail.getWindow().getDecorView()).contains("我的话题"), 8000));
    }

    @Test
    public void aPraiseOfMyTopicShowsUnderSupports() throws Exception {
        UserInfo me = Board.signIn("小明");
        StandInServer.Topic mine = server.addTopic(Msgs.user(server, me.userId), "晒晒我的猫");
        // The other user praises my topic with flag 1.
        Msgs.asUser(server, "/praise/submitPraise.do?udid=peer-1&userId=" + peer.userId + "&commentId=" + mine.id + "&flag=1");
        Activity msg = Msgs.openMessages(Board.openFeed());
        RedBgTextView badge = (RedBgTextView) msg.findViewById(R.id.supportNum);
        assertEquals("1", badge.getText().toString());

        Msgs.tab(msg, R.id.supportBar);
        Msgs.awaitShown(msg, "小红");
        View row = Msgs.row(msg, "小红");
        assertTrue(AppHost.texts(row).contains("赞了你的话题"));
        assertTrue(AppHost.texts(row).contains("晒晒我的猫"));
        // The supports badge hides as soon as the tab is shown, before any row is tapped.
        assertEquals(View.GONE, badge.getVisibility());

        Msgs.tapRow(msg, "小红");
        Intent intent = shadowOf(msg).getNextStartedActivity();
        assertEquals(TopicDetailAct.class.getName(), intent.getComponent().getClassName());
        // The topic travels as a serializable Topic extra named selectedComment, carrying the
        // praised topic's id.
        assertEquals(mine.id, ((TopicResponse.Topic) intent.getSerializableExtra("selectedComment")).id);
    }
}
