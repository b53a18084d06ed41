/*
 * Exercises the lock screen's feed list and the hot-list screen against a server seeded in each
 * test with 小红 as the author. Tests add topics to the server before or after Board.openFeed. They
 * then read the list's text through AppHost.texts, tap rows by their text, or check what the
 * server recorded. Paging is driven by scrollToEnd, which places the list on its last topic and
 * reports an idle scroll. supportsOf counts the praises the server holds for one topic.
 */
package com.fennelin.ps.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.ps.lockscreen.act.MsgAct;
import com.fennelin.ps.lockscreen.act.TopicDetailAct;
import com.fennelin.ps.lockscreen.act.TopicHotListAct;
import com.fennelin.ps.lockscreen.act.UserCenterAct;
import com.fennelin.ps.lockscreen.bean.MsgNewNum;
import com.fennelin.ps.lockscreen7.R;
import com.fennelin.ps.widget.FennelinPullToRefreshListView;
import com.fennelin.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The board's feed (page 1 of the lock screen) and the hot list. */
@RunWith(RobolectricTestRunner.class)
public class TopicFeedTest {
    private StandInServer server;
    private StandInServer.User peer;

    @Before
    public void setUp() {
        server = StandInServer.start();
        peer = server.addUser("peer-1", "小红", 2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void feedShowsTopicsPostedBefore() throws Exception {
        server.addTopic(peer, "早上好");
        // The URL in this text is what the row must turn into a link below.
        server.addTopic(peer, "看看这个 http://example.com/a");
        server.addNotice("本周活动", "http://example.com/n", "");
        Activity lock = Board.openFeed();

        String shown = AppHost.texts(Board.list(lock));
        // The hot-list row comes before the first topic that is not pinned; newest topic first.
        assertTrue(shown, shown.indexOf("热门话题") < shown.indexOf("看看这个"));
        assertTrue(shown, shown.indexOf("看看这个") < shown.indexOf("早上好"));
        assertTrue(shown.contains("本周活动"));
        // With only two topics, the end text 到底啦 is already in the list after the first load.
        assertTrue(shown.contains("到底啦"));
        // A topic the server marks as holding a link shows it as one.
        Spanned text = (Spanned) Board.text(Board.row(lock, "看看这个"), R.id.topicTxt).getText();
        // links[0] throws if no URLSpan was set, so this also checks that a link exists.
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals("http://example.com/a", links[0].getURL());
    }

    @Test
    public void feedPagesAtTheLastRowUntilTheServerHasNoMore() throws Exception {
        // Twenty-three topics: the first answer shows 20 of them, leaving 3 for the next page.
        for (int i = 1; i <= 23; i++) {
            server.addTopic(peer, "话题" + i);
        }
        Activity lock = Board.openFeed();
        FennelinPullToRefreshListView listView = Board.listView(lock);
        ListView list = Board.list(lock);
        // Headers (refresh, notice, menu), the hot row and 20 topics, then the footer.
        assertEquals(3 + 1 + 20 + 1, list.getCount());
        assertEquals(View.GONE, listView.footer.getVisibility());

        // An answer cut off halfway is a network failure; a tap on the footer asks again.
        server.cutNext("/comm/commList.do");
        scrollToEnd(listView, list);
        // The wait ends at footer status 5; its retry text is checked next, and a tap on the
        // footer loads the missing page.
        assertTrue(AppHost.waitFor(() -> listView.footer.getStatus() == 5, 8000));
        assertEquals("网络不给力,请重试", Board.text(listView.footer, R.id.pulldown_footer_text).getText().toString());
        Board.click(listView.footer);
        // After the retry: 3 + 1 + 23 + 1 = 28 rows. The footer then sits at status 4 and is
        // visible.
        assertTrue(AppHost.waitFor(() -> list.getCount() == 3 + 1 + 23 + 1, 8000));
        assertEquals(4, listView.footer.getStatus());
        assertEquals(View.VISIBLE, listView.footer.getVisibility());

        // At the end nothing more is asked for.
        scrollToEnd(listView, list);
        // Scrolling again leaves the status and the count as they were.
        assertEquals(4, listView.footer.getStatus());
        assertEquals(3 + 1 + 23 + 1, list.getCount());
    }

    @Test
    public void pullingDownReloadsTheFeed() throws Exception {
        server.addTopic(peer, "旧话题");
        Activity lock = Board.openFeed();
        server.addTopic(peer, "刚发的话题");
        // A topic added after the feed loaded stays hidden until a reload.
        assertFalse(Board.shows(lock, "刚发的话题"));

        FennelinPullToRefreshListView listView = Board.listView(lock);
        // The drag goes down at y 100, then moves every 40 px from 120 to 600 (13 moves), then up
        // at 600, a pull of 500 px. Event times follow y, so the moves are spread over 700 ms.
        long t = SystemClock.uptimeMillis();
        float x = listView.getWidth() / 2f;
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        for (int y = 120; y <= 600; y += 40) {
            listView.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
        Board.awaitShown(lock, "刚发的话题");
        String shown = AppHost.texts(Board.list(lock));
        // After the reload the new topic sits above the older one, newest first.
        assertTrue(shown.indexOf("刚发的话题") < shown.indexOf("旧话题"));
    }

    @Test
    public void praiseAndTakeItBack() throws Exception {
        Board.signIn("小明");
        StandInServer.Topic topic = server.addTopic(peer, "点个赞吧");
        Activity lock = Board.openFeed();

        Board.click(Board.row(lock, "点个赞吧").findViewById(R.id.support));
        // The row's count changes at once; the server's record is polled separately, for up to 5
        // seconds.
        assertEquals("1", Board.text(Board.row(lock, "点个赞吧"), R.id.supportNum).getText().toString());
        assertTrue(AppHost.waitFor(() -> supportsOf(topic) == 1, 5000));

        Board.click(Board.row(lock, "点个赞吧").findViewById(R.id.support));
        // A second tap takes the praise back. With no praises the label shows the word 赞 instead
        // of a number, and the server's count returns to 0.
        assertEquals("赞", Board.text(Board.row(lock, "点个赞吧"), R.id.supportNum).getText().toString());
        assertTrue(AppHost.waitFor(() -> supportsOf(topic) == 0, 5000));
    }

    @Test
    public void praiseWithoutProfileAsksForOne() throws Exception {
        server.addTopic(peer, "点个赞吧");
        Activity lock = Board.openFeed();
        Board.click(Board.row(lock, "点个赞吧").findViewById(R.id.support));
        // Without signIn the praise is refused: the label stays 赞 and the profile dialog shows.
        // Confirming it opens UserInfoAct, which is checked by class name.
        assertEquals("赞", Board.text(Board.row(lock, "点个赞吧"), R.id.supportNum).getText().toString());
        assertEquals("点赞前请先完善个人资料", Board.dialogMessage());
        Board.confirm();
        assertEquals("com.fennelin.plugin.lockscreen.ui.setting.activity.UserInfoAct", Board.nextStarted(lock));
    }

    @Test
    public void avatarsOpenUserCentresAndLetterButtonOpensMessages() throws Exception {
        UserInfo me = Board.signIn("小明");
        server.addTopic(peer, "你好");
        Activity lock = Board.openFeed();

        // The row's avatar opens the author's user centre with her UserInfo; the avatar in the
        // list's header below opens the signed-in user's own.
        Board.click(Board.row(lock, "你好").findViewById(R.id.icon));
        Intent intent = shadowOf(lock).getNextStartedActivity();
        assertEquals(UserCenterAct.class.getName(), intent.getComponent().getClassName());
        assertEquals(peer.userId, ((UserInfo) intent.getSerializableExtra("userInfo")).userId);

        // Looked up through the ListView, because the own avatar and the letter button sit in its
        // header rows.
        Board.click(Board.list(lock).findViewById(R.id.userIcon));
        intent = shadowOf(lock).getNextStartedActivity();
        assertEquals(UserCenterAct.class.getName(), intent.getComponent().getClassName());
        assertEquals(me.userId, ((UserInfo) intent.getSerializableExtra("userInfo")).userId);

        Board.click(Board.list(lock).findViewById(R.id.btnPrivateLetter));
        intent = shadowOf(lock).getNextStartedActivity();
        assertEquals(MsgAct.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getSerializableExtra("newsNum") instanceof MsgNewNum);
    }

    @Test
    public void hotListShowsTheMostPraisedFirst() throws Exception {
        Board.signIn("小明");
        server.addTopic(peer, "冷门话题一");
        // Only this middle topic is praised; the other two have none.
        StandInServer.Topic hot = server.addTopic(peer, "热门话题一");
        server.addTopic(peer, "冷门话题二");
        Activity lock = Board.openFeed();
        Board.click(Board.row(lock, "热门话题一").findViewById(R.id.support));
        assertTrue(AppHost.waitFor(() -> supportsOf(hot) == 1, 5000));

        // 热门话题一 contains 热门话题 but not 热门话题 followed by a newline, so the newline picks the
        // hot-list row instead of that topic.
        Board.tapRow(lock, "热门话题\n");
        Activity hotList = Board.next(lock);
        assertEquals(TopicHotListAct.class, hotList.getClass());
        Board.awaitLoaded(hotList);
        String shown = AppHost.texts(Board.list(hotList));
        // Expected order: the praised topic first, then, among unpraised topics, the newer 冷门话题二
        // before the older 冷门话题一.
        assertTrue(shown, shown.indexOf("热门话题一") < shown.indexOf("冷门话题二"));
        assertTrue(shown, shown.indexOf("冷门话题二") < shown.indexOf("冷门话题一"));

        Board.tapRow(hotList, "冷门话题一");
        assertEquals(TopicDetailAct.class.getName(), Board.nextStarted(hotList));
    }

    /**
     * Counts the server.supports() entries whose topicId equals topic.id; the result is 0 when
     * there are none.
     */
    private int supportsOf(StandInServer.Topic topic) {
        int n = 0;
        for (StandInServer.Support s : server.supports()) {
            n += s.topicId == topic.id ? 1 : 0;
        }
        return n;
    }

    /** Scrolls the list to its last topic and lets it come to rest there, as a fling would. */
    private static void scrollToEnd(FennelinPullToRefreshListView listView, ListView list) {
        // count - 2 is the last topic because the footer is the final row: with 25 rows, position
        // 23 is the 20th topic and 24 is the footer.
        list.setSelection(list.getCount() - 2);
        Board.pass(50);
        // setSelection moves the list without a scroll gesture, so the idle state is reported to
        // the listener by hand; AppHost.idle then runs whatever that queued.
        listView.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppHost.idle();
    }
}
