package com.fennelin.ps.lockscreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.ls.common.module.EmptyCallback;
import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.ls.common.module.common.user.UserManager;
import com.fennelin.ps.lockscreen.act.guide.GuideFlags;
import com.fennelin.ps.lockscreen7.R;
import com.fennelin.ps.widget.FennelinPullToRefreshListView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the social board's tests do on the app's screens, as a user would. */
final class Board {
    private Board() {
    }

    /** Saves a profile through the app's own request, as the profile screen does; the user counts as signed in. */
    static UserInfo signIn(String name) throws Exception {
        UserInfo me = UserManager.getInstance().getUserInfo();
        me.userName = name;
        me.gender = 1;
        final boolean[] done = {false};
        UserManager.getInstance().updateUserInfo(me, new EmptyCallback() {
            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        assertTrue(AppHost.waitFor(() -> done[0], 5000));
        return UserManager.getInstance().getUserInfo();
    }

    /** Starts the app, passes the guide and swipes the lock screen to the board, which loads its first page. */
    static Activity openFeed() throws Exception {
        GuideFlags.setGuideShown(false);
        Activity lock = AppHost.launch();
        ((ViewPager) lock.findViewById(R.id.viewPaper)).setCurrentItem(1);
        awaitLoaded(lock);
        return lock;
    }

    static FennelinPullToRefreshListView listView(Activity activity) {
        return (FennelinPullToRefreshListView) activity.findViewById(R.id.commentLv);
    }

    static ListView list(Activity activity) {
        return (ListView) listView(activity).getRefreshableView();
    }

    /** Waits until the list's footer no longer shows "loading". */
    static void awaitLoaded(final Activity activity) throws Exception {
        assertTrue(AppHost.waitFor(() -> listView(activity).footer.getStatus() != 2
                || listView(activity).footer.getVisibility() != View.VISIBLE, 8000));
        AppHost.idle();
    }

    static boolean shows(Activity activity, String text) {
        return AppHost.texts(activity.getWindow().getDecorView()).contains(text);
    }

    static void awaitShown(Activity activity, String text) throws Exception {
        awaitShown(list(activity), text);
    }

    /** Waits until a row of the list shows the text (not an input box that still holds it). */
    static void awaitShown(final ListView list, final String text) throws Exception {
        assertTrue("not shown: " + text, AppHost.waitFor(() -> AppHost.texts(list).contains(text), 8000));
    }

    static View row(Activity activity, String text) {
        return row(list(activity), text);
    }

    /** The list row that shows the text. */
    static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    static void tapRow(Activity activity, String text) {
        tapRow(list(activity), text);
    }

    /** Taps a list row, as a finger on it would. */
    static void tapRow(ListView list, String text) {
        View row = row(list, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        AppHost.idle();
    }

    static void click(View view) {
        assertTrue(view.performClick());
        AppHost.idle();
    }

    /** Starts what the activity started last, as the system would. */
    static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started", intent != null);
        return AppHost.start(intent);
    }

    static String nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent != null ? intent.getComponent().getClassName() : null;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the confirm dialog on screen. */
    static String dialogMessage() {
        return text(dialog().getWindow().getDecorView(), R.id.msg).getText().toString();
    }

    /** Taps "yes" in the confirm dialog on screen. */
    static void confirm() {
        click(dialog().findViewById(R.id.yes));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lets animations and delayed posts run. */
    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static TextView text(View root, int id) {
        return (TextView) root.findViewById(id);
    }

    static String longText(int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append('字');
        }
        return text.toString();
    }
}
