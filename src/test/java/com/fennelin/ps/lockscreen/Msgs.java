package com.fennelin.ps.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.fennelin.ps.lockscreen.act.MsgAct;
import com.fennelin.ps.lockscreen7.R;
import com.fennelin.ps.widget.FennelinPullToRefreshListView;
import com.fennelin.standin.StandInServer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the message tests do on the app's screens, and what the other user does on the stand-in server. */
final class Msgs {
    private Msgs() {
    }

    /** The server's record of a user the app knows. */
    static StandInServer.User user(StandInServer server, long userId) {
        for (StandInServer.User u : server.users()) {
            if (u.userId == userId) {
                return u;
            }
        }
        throw new AssertionError("no user " + userId);
    }

    /** A request another user's phone makes to the server (path with its query); answers the body. */
    static String asUser(StandInServer server, String pathAndQuery) throws Exception {
        URL url = new URL("http://" + System.getProperty("standin.host", "127.0.0.1") + ":" + server.port() + pathAndQuery);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            assertEquals(200, conn.getResponseCode());
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** Taps the feed's letter button and starts the message centre it asks for. */
    static Activity openMessages(Activity lock) throws Exception {
        FennelinPullToRefreshListView feed = (FennelinPullToRefreshListView) lock.findViewById(R.id.commentLv);
        Board.click(feed.getRefreshableView().findViewById(R.id.btnPrivateLetter));
        Intent intent = shadowOf(lock).getNextStartedActivity();
        assertEquals(MsgAct.class.getName(), intent.getComponent().getClassName());
        return AppHost.start(intent);
    }

    /** Shows a tab of the message centre by tapping its bar. */
    static void tab(Activity msg, int barId) {
        Board.click(msg.findViewById(barId));
    }

    /** The list of the tab on screen (the pager's adapter tags each page's fragment with its position), or of the chat. */
    static ListView list(Activity activity) {
        return (ListView) listView(activity).getRefreshableView();
    }

    static PullToRefreshBase<?> listView(Activity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.msg_viewpager);
        View root = activity.getWindow().getDecorView();
        if (pager != null) {
            root = ((FragmentActivity) activity).getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.msg_viewpager + ":" + pager.getCurrentItem()).getView();
        }
        return (PullToRefreshBase<?>) root.findViewById(R.id.msg_listview);
    }

    static boolean shows(Activity activity, String text) {
        return AppHost.texts(list(activity)).contains(text) || AppHost.texts(activity.getWindow().getDecorView()).contains(text);
    }

    static void awaitShown(Activity activity, String text) throws Exception {
        Board.awaitShown(list(activity), text);
    }

    static View row(Activity activity, String text) {
        return Board.row(list(activity), text);
    }

    static void tapRow(Activity activity, String text) {
        Board.tapRow(list(activity), text);
    }
}
