/*
 * Tests the rules behind the message centre. The unread counts the feed's letter button passes to
 * MsgAct must match what the server still holds unread. The chat pages through older letters and
 * refreshes from its newest end. A failed list load or send lets the user retry. Each test gets a
 * fresh server in setUp, with one other user, and stops it in tearDown. The open and leave helpers
 * drive the activity lifecycle by hand, in a phone's order, so the feed is paused and resumed
 * around the message centre as it would be.
 */
package com.fennelin.ps.lockscreen;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.ls.common.module.bean.social.msg.One2OneChatResponse;
import com.fennelin.ps.lockscreen.act.MsgAct;
import com.fennelin.ps.lockscreen.bean.MsgNewNum;
import com.fennelin.ps.lockscreen.frament.msg.UnreadCounter;
import com.fennelin.ps.lockscreen7.R;
import com.fennelin.ps.widget.FennelinPullToRefreshListView;
import com.fennelin.ps.widget.LoadMoreFooter;
import com.fennelin.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules under the message centre: the unread counts handed back to the feed, and the chat's pages. */
@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {
    /**
     * Answers the app's requests and the other user's requests made through Msgs.asUser.
     */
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
    public void theFeedHandsTheCountsLeftByTheTabsSeen() throws Exception {
        // Signing in gives the userId and udid that requests made as this user must carry.
        UserInfo me = Board.signIn("小明");
        StandInServer.Topic mine = server.addTopic(Msgs.user(server, me.userId), "我的话题");
        // A reply from the other user to my topic leaves one notification; the praise below leaves
        // one support, so both counts start at 1.
        Msgs.asUser(server, "/comm/replyComm.do?udid=peer-1&userId=" + peer.userId + "&commentId=" + mine.id + "&content=" + Msgs.enc("好看"));
        Msgs.asUser(server, "/praise/submitPraise.do?udid=peer-1&userId=" + peer.userId + "&commentId=" + mine.id + "&flag=1");
        Activity lock = Board.openFeed();

        // Only the letters seen: both counts stay.
        ActivityController<MsgAct> msg = open(lock, 1, 1);
        // Only the letters tab was shown, so nothing was marked read and the next open still
        // expects 1 and 1.
        leave(lock, msg);
        // The notifications seen: leaving marks them read on the server, and their count goes.
        msg = open(lock, 1, 1);
        Msgs.tab(msg.get(), R.id.notificationBar);
        Msgs.awaitShown(msg.get(), "好看");
        leave(lock, msg);
        // Leaving after showing the notifications tab must mark the reply's reminder read on the
        // server.
        assertTrue(AppHost.waitFor(() -> server.reminders().get(0).read, 5000));
        // The app hears the answer a moment after the server has given it.
        AppHost.waitFor(() -> UnreadCounter.getInstance().getNotificationCount() == 0, 5000);
        // The supports seen: theirs goes too, and the notifications' stays gone.
        msg = open(lock, 0, 1);
        // The count passed in was 0 for notifications, since the reply was marked read; supports
        // still has its 1.
        Msgs.tab(msg.get(), R.id.supportBar);
        Msgs.awaitShown(msg.get(), "小红");
        leave(lock, msg);
        // After both tabs have been seen, the feed hands over 0 and 0.
        open(lock, 0, 0);
    }

    /** Taps the feed's letter button; the message centre gets the counts and shows them on its badges. */
    private static ActivityController<MsgAct> open(Activity lock, int notifications, int supports) throws Exception {
        FennelinPullToRefreshListView feed = (FennelinPullToRefreshListView) lock.findViewById(R.id.commentLv);
        Board.click(feed.getRefreshableView().findViewById(R.id.btnPrivateLetter));
        // The intent the feed asked for; the test starts it itself below.
        Intent intent = shadowOf(lock).getNextStartedActivity();
        // The counts travel as a serializable MsgNewNum extra named newsNum.
        MsgNewNum counts = (MsgNewNum) intent.getSerializableExtra("newsNum");
        // Compared as one string so a failure shows both counts at once.
        assertEquals(notifications + "," + supports, counts.unReadNotificationNum + "," + counts.unReadSupportNum);
        // The feed is paused by hand, as the system would pause it under a new activity, because
        // this activity is not started through the system.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(lock);
        // setup takes MsgAct through create, start and resume with the feed's intent.
        ActivityController<MsgAct> msg = Robolectric.buildActivity(MsgAct.class, intent).setup();
        AppHost.idle();
        // Each badge must show its count as text, "0" included.
        assertEquals(String.valueOf(notifications), ((TextView) msg.get().findViewById(R.id.notificationNum)).getText().toString());
        assertEquals(String.valueOf(supports), ((TextView) msg.get().findViewById(R.id.supportNum)).getText().toString());
        return msg;
    }

    /** Back, as on a phone: the feed comes back before the message centre is gone. */
    private static void leave(Activity lock, ActivityController<MsgAct> msg) {
        // Order of a back press: the finishing activity pauses, the one below resumes, and only
        // then is the top one stopped and destroyed.
        msg.get().finish();
        msg.pause();
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(lock);
        // Runs what the feed's resume posted while MsgAct still exists.
        AppHost.idle();
        // Stop and destroy come last, after the feed has resumed.
        msg.stop().destroy();
        AppHost.idle();
    }

    @Test
    public void olderChatPagesGoAboveAndAPullFromTheEndStartsOver() throws Exception {
        UserInfo me = Board.signIn("小明");
        // Odd letters come from the other user and even ones from me, so letter 25 is theirs and
        // letter 24 is mine.
        for (int i = 1; i <= 25; i++) {
            boolean mine = i % 2 == 0;
            Msgs.asUser(server, "/msg/chat.do?udid=" + (mine ? me.udid : "peer-1") + "&sendId=" + (mine ? me.userId : peer.userId)
                    + "&recId=" + (mine ? peer.userId : me.userId) + "&content=" + Msgs.enc("信" + i));
        }
        Activity msg = Msgs.openMessages(Board.openFeed());
        Msgs.awaitShown(msg, "信25");
        Msgs.tapRow(msg, "信25");
        // As on a phone, the history arrives once the chat screen shows: its load is held until then.
        List<Runnable> held = new ArrayList<Runnable>();
        // Chat loads started while the chat activity is created are queued in held instead of run.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Activity chat = AppHost.start(shadowOf(msg).getNextStartedActivity());
        // The real executor goes back in before the held loads are replayed, so any task they
        // start runs normally.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        for (Runnable load : held) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(load);
        }
        ListView list = Msgs.list(chat);
        // The first page holds 20 letters: of 25, letters 6 to 25.
        assertTrue(AppHost.waitFor(() -> letters(list).size() == 20, 8000));
        // The newest page in the order written, the newest at the bottom and on screen.
        assertEquals(range(6, 25), letters(list));
        // The last item is the last visible row, so the list has scrolled to the bottom.
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
        // The other user's letters on the left, one's own on the right.
        View row = Msgs.row(chat, "信25");
        // Letter 25 (odd, from the other user) uses the left layout, yourLL.
        assertEquals(View.VISIBLE, row.findViewById(R.id.yourLL).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.myLL).getVisibility());
        row = Msgs.row(chat, "信24");
        assertEquals(View.GONE, row.findViewById(R.id.yourLL).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.myLL).getVisibility());

        // From the top, a pull down (+1) fetches the older page, letters 1 to 5, which go above to
        // make 25.
        list.setSelection(0);
        AppHost.idle();
        pull(chat, +1);
        assertTrue(AppHost.waitFor(() -> letters(list).size() == 25, 8000));
        assertEquals(range(1, 25), letters(list));

        // Pulled from the end, the newest page is fetched again and shows alone.
        Msgs.asUser(server, "/msg/chat.do?udid=peer-1&sendId=" + peer.userId + "&recId=" + me.userId + "&content=" + Msgs.enc("信26"));
        // From the bottom, a pull up (-1) fetches the newest page again. With letter 26 added it
        // is letters 7 to 26, and it replaces the 25 shown.
        list.setSelection(list.getCount() - 1);
        AppHost.idle();
        pull(chat, -1);
        assertTrue(AppHost.waitFor(() -> letters(list).size() == 20, 8000));
        assertEquals(range(7, 26), letters(list));

        // A long press copies the letter.
        row = Msgs.row(chat, "信26");
        int position = list.getPositionForView(row);
        // The long-click listener is called directly with the row's position and id, as a long
        // press on the row would.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("信26", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The copy is also confirmed to the user by a toast.
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedLoadOffersARetryAndAFailedSendKeepsTheText() throws Exception {
        UserInfo me = Board.signIn("小明");
        Msgs.asUser(server, "/msg/chat.do?udid=peer-1&sendId=" + peer.userId + "&recId=" + me.userId + "&content=" + Msgs.enc("在吗"));
        Activity lock = Board.openFeed();
        // The server answers the next request to this path with a 500 error and an HTML body
        // instead of the list.
        server.failNext("/msg/getPrivateLetterList.do", 500, "<html>busy</html>");
        Activity msg = Msgs.openMessages(lock);
        LoadMoreFooter footer = ((FennelinPullToRefreshListView) Msgs.listView(msg)).footer;
        // Waits for the footer to reach status 5 and then checks that it shows the service-error
        // text.
        assertTrue(AppHost.waitFor(() -> footer.getStatus() == 5, 8000));
        assertTrue(AppHost.texts(footer).contains("服务异常,请稍后再试"));
        // Tapping the footer loads again; only one failure was queued, so this load succeeds.
        Board.click(footer);
        Msgs.awaitShown(msg, "在吗");

        Msgs.tapRow(msg, "在吗");
        Activity chat = AppHost.start(shadowOf(msg).getNextStartedActivity());
        Msgs.awaitShown(chat, "在吗");
        EditText box = (EditText) chat.findViewById(R.id.commmentTxt);
        // With an empty box the send is refused with a toast and no request.
        Board.click(chat.findViewById(R.id.send));
        assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());

        box.setText("在的");
        // The next send fails with a 500 error.
        server.failNext("/msg/chat.do", 500, "<html>busy</html>");
        Board.click(chat.findViewById(R.id.send));
        assertTrue(AppHost.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("发送失败"), 8000));
        // After the failure the text stays in the box, the server still holds only the first
        // letter, and the chat shows only that one.
        assertEquals("在的", box.getText().toString());
        assertEquals(1, server.letters().size());
        assertEquals(1, letters(Msgs.list(chat)).size());
        // Sent again, it goes through.
        Board.click(chat.findViewById(R.id.send));
        Msgs.awaitShown(chat, "在的");
        // The server now holds both letters.
        assertEquals(2, server.letters().size());
    }

    /** A finger drawn down (+1) or up (-1) across the chat list and let go. */
    private static void pull(Activity chat, int direction) {
        // The helper drives the pull by touch events so that the list's own gesture handling
        // decides whether to refresh.
        View view = chat.findViewById(R.id.msg_listview);
        long t = SystemClock.uptimeMillis();
        // A downward pull starts 20 px below the top and an upward one 20 px above the bottom, so
        // the drag runs away from the edge it starts at.
        float x = view.getWidth() / 2f, y0 = direction > 0 ? 20 : view.getHeight() - 20;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        // Fifteen moves in 40 px steps, at offsets 20, 60 and so on up to 580 px; the release then
        // comes at 600 px.
        for (int d = 20; d <= 600; d += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + d, MotionEvent.ACTION_MOVE, x, y0 + direction * d, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, y0 + direction * 600, 0));
        AppHost.idle();
    }

    /**
     * Only items of type OneLetter are counted, so other adapter items are skipped; with no
     * adapter the list is empty.
     */
    private static List<String> letters(ListView list) {
        List<String> out = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof One2OneChatResponse.OneLetter) {
                out.add(((One2OneChatResponse.OneLetter) adapter.getItem(i)).content);
            }
        }
        return out;
    }

    /**
     * Both ends are included, so range(6, 25) gives 20 letters.
     */
    private static List<String> range(int from, int to) {
        List<String> out = new ArrayList<String>();
        for (int i = from; i <= to; i++) {
            out.add("信" + i);
        }
        return out;
    }
}
