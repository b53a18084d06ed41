/*
 * Robolectric tests that run the password lock end to end. LockPassAct lists the lock types,
 * LockPassOperateAct sets (key 2), confirms (key 1) or resets (key 3) a PIN or pattern, and
 * LockPassUnlockAct checks it after the unlock bar is slid. Helpers reach each screen as a user
 * does and return it, so a test holds the lock screen, list and operate or unlock page at once.
 * Input goes through keypad keys found by their text or touch events over the pattern grid, and
 * timed steps run by moving the main looper's clock. Password, type and lockout time live in
 * PassSettings, which tests seed and read directly.
 */
package com.fennelin.plugin.lockscreen.ui.setting.password;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.ui.lockscreen.LockScreenActTest;
import com.fennelin.plugin.lockscreen.ui.setting.password.screens.PassSettings;
import com.fennelin.plugin.lockscreen.ui.setting.password.screens.PassSettings.PassType;
import com.fennelin.plugin.lockscreen.ui.setting.password.widget.LockPatternView;
import com.fennelin.ps.lockscreen.AppHost;
import com.fennelin.ps.lockscreen.act.LockScreenAct;
import com.fennelin.ps.lockscreen.act.guide.GuideFlags;
import com.fennelin.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The password lock's jobs, each through the real activities from the app's start: set, confirm
 * and reset from the settings' "lockscreen_pass" row, unlock from the lock screen's unlock bar.
 */
@RunWith(RobolectricTestRunner.class)
public class PassLockJobsTest {
    private StandInServer server;

    @Before
    public void setUp() {
        // A JVM-wide property, set before the server starts. tearDown clears it so it cannot reach
        // other test classes run in the same JVM.
        System.setProperty("stub.location", "39.915119,116.403963,北京市,北京市,东城区,北京市东城区东长安街");
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("stub.location");
    }

    @Test
    public void setPinThenUnlockWithItClosesTheLockScreen() throws Exception {
        Activity passAct = openLockPassAct();
        // With no password stored, the list marks the no-password row.
        assertTrue(passAct.findViewById(R.id.btn_unuse_pass_icon).isSelected());
        // Key 2 opens the setup page for a number PIN.
        Activity setup = openFromRow(passAct, R.id.btn_number_pass, 2);
        assertEquals("请输入数字密码", text(setup, R.id.pass_topbar_tiptxt));

        // Each key fills one dot of the top banner, so after two digits the second dot (index 1)
        // is on.
        keys(setup, "12");
        assertTrue(dot(setup, R.id.pass_topbar_passbanner, 1).isSelected());
        // The fourth digit ends the first entry: the page asks for the PIN again and empties the
        // dots.
        keys(setup, "34");
        assertEquals("请再次输入数字密码", text(setup, R.id.pass_topbar_tiptxt));
        assertFalse(dot(setup, R.id.pass_topbar_passbanner, 0).isSelected());
        // A matching repeat stores the PIN and its type, closes the page and moves the list's mark
        // to the number row.
        keys(setup, "1234");
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(setup.isFinishing());
        assertEquals("1234", PassSettings.getPassword());
        assertEquals(PassType.NUMBER, PassSettings.getPassType());
        assertTrue(passAct.findViewById(R.id.btn_number_pass_icon).isSelected());
        assertFalse(passAct.findViewById(R.id.btn_unuse_pass_icon).isSelected());

        // Because a password is now set, a new lock screen routes its unlock bar to the PIN page.
        Activity lock = launchLockScreen();
        Activity unlock = openUnlock(lock);
        assertEquals("请输入数字密码", text(unlock, R.id.pass_tiptxt));
        // Cancel goes back to the lock screen, which stays.
        unlock.findViewById(R.id.pass_cancel).performClick();
        assertTrue(unlock.isFinishing());
        assertFalse(lock.isFinishing());

        unlock = openUnlock(lock);
        // Delete removes the last digit. After 1 and 9 only the first dot stays on, and 2, 3, 4
        // then complete 1234.
        keys(unlock, "19");
        unlock.findViewById(R.id.pass_del).performClick();
        assertTrue(dot(unlock, R.id.pass_banner, 0).isSelected());
        assertFalse(dot(unlock, R.id.pass_banner, 1).isSelected());
        keys(unlock, "234");
        // Event 34 -> exit(): the lock screen closes with the unlock page.
        assertTrue(unlock.isFinishing());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void setPatternRefusesDifferentSecondDrawing() throws Exception {
        Activity passAct = openLockPassAct();
        // Key 2 on the pattern row shows the grid and hides the keypad.
        Activity setup = openFromRow(passAct, R.id.btn_pattern_pass, 2);
        LockPatternView pattern = (LockPatternView) setup.findViewById(R.id.pattern_view);
        assertEquals(View.VISIBLE, pattern.getVisibility());
        assertEquals(View.GONE, setup.findViewById(R.id.pass_view).getVisibility());
        assertEquals("请绘制图形密码", text(setup, R.id.pass_topbar_tiptxt));

        // Three points are too few. The 1100 ms wait lets the warning's timed reset run before the
        // next drawing.
        draw(pattern, 0, 1, 2);
        assertEquals("至少连接至少4个点", text(setup, R.id.pass_topbar_tiptxt));
        later(1100);

        // Cells 0, 1, 2, 5 (the top row, then middle right) are accepted as the first drawing.
        draw(pattern, 0, 1, 2, 5);
        assertEquals("请再次绘制图形密码", text(setup, R.id.pass_topbar_tiptxt));
        draw(pattern, 0, 3, 6, 7);
        // Refused: nothing is stored; the mismatch text slides in, and when it has gone input
        // comes back with the first drawing still the one to repeat.
        assertNull(PassSettings.getPassword());
        assertEquals("请再次绘制图形密码", text(setup, R.id.pass_topbar_tiptxt));
        // The repeat matches, and the cells are stored as one-based digits: 0, 1, 2, 5 become
        // 1236.
        draw(pattern, 0, 1, 2, 5);
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1236", PassSettings.getPassword());
        assertEquals(PassType.PATTERN, PassSettings.getPassType());
        assertTrue(passAct.findViewById(R.id.btn_pattern_pass_icon).isSelected());
    }

    @Test
    public void confirmChecksStoredPasswordBeforeSwitchingOffOrChangingType() throws Exception {
        // Seeded directly so the list opens with a number PIN already in place.
        PassSettings.savePassword(PassType.NUMBER, "1234");
        Activity passAct = openLockPassAct();

        // Choosing no password while one exists first opens the confirm page (key 1).
        Activity confirm = openFromRow(passAct, R.id.btn_unuse_pass, 1);
        assertEquals("确认密码", text(confirm, R.id.pass_topbar_tiptxt));
        // A wrong PIN only shows a retry text and keeps the stored one. The 600 ms wait lets that
        // state pass before typing again.
        keys(confirm, "0000");
        assertEquals("请重新输入密码", text(confirm, R.id.pass_topbar_tiptxt));
        assertFalse(confirm.isFinishing());
        assertEquals("1234", PassSettings.getPassword());
        later(600);
        // The right PIN clears the password and type and marks the no-password row.
        keys(confirm, "1234");
        assertTrue(confirm.isFinishing());
        assertNull(PassSettings.getPassword());
        assertEquals(PassType.NONE, PassSettings.getPassType());
        assertEquals("密码已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(passAct.findViewById(R.id.btn_unuse_pass_icon).isSelected());

        // Another type: confirm with the stored (number) pad, then setup for the new type.
        PassSettings.savePassword(PassType.NUMBER, "1234");
        // The pattern row still confirms with the keypad, because the stored type is a number PIN.
        confirm = openFromRow(passAct, R.id.btn_pattern_pass, 1);
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.pass_view).getVisibility());
        keys(confirm, "1234");
        // After confirming, LockPassAct's next recorded start is the setup page for the new type.
        // The old PIN stays until the new one is set.
        Intent next = shadowOf(passAct).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("OPERATE_PASS_KEY", -1));
        assertEquals(PassType.PATTERN, next.getSerializableExtra("OPERATE_PASS_TYPE"));
        assertEquals("1234", PassSettings.getPassword());
    }

    @Test
    public void resetReplacesStoredPinOfSameType() throws Exception {
        PassSettings.savePassword(PassType.NUMBER, "1234");
        Activity passAct = openLockPassAct();
        // Key 3 on the row of the stored type opens reset, which asks for the new PIN twice.
        Activity reset = openFromRow(passAct, R.id.btn_number_pass, 3);
        assertEquals("重置数字密码", text(reset, R.id.pass_topbar_tiptxt));
        keys(reset, "5678");
        keys(reset, "5678");
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());
        assertEquals("5678", PassSettings.getPassword());
        assertEquals(PassType.NUMBER, PassSettings.getPassType());
    }

    @Test
    public void wrongPinsCountDownThenLockInputAcrossReopening() throws Exception {
        PassSettings.savePassword(PassType.NUMBER, "1234");
        Activity lock = launchLockScreen();
        Activity unlock = openUnlock(lock);
        // With passwordLength N, this loop makes N-1 wrong entries, showing N-1 down to 1 tries
        // left. Each entry is followed by 600 ms for the wrong state to pass.
        for (int left = PassSettings.passwordLength - 1; left > 0; left--) {
            keys(unlock, "0000");
            assertEquals("你还能输入" + left + "次", text(unlock, R.id.pass_wrongtime));
            later(600);
        }
        // The Nth wrong entry locks input with a toast and a one-minute countdown.
        keys(unlock, "0000");
        assertEquals("请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals("请稍后再试 01:00", text(unlock, R.id.pass_wrongtime));
        later(600);
        // During the lockout even the right PIN fills no dot and leaves the page open.
        keys(unlock, "1234");
        assertFalse(unlock.isFinishing());
        assertFalse(dot(unlock, R.id.pass_banner, 0).isSelected());

        // A new unlock page keeps the lockout.
        unlock.findViewById(R.id.pass_cancel).performClick();
        unlock = openUnlock(lock);
        assertTrue(text(unlock, R.id.pass_wrongtime).startsWith("请稍后再试 "));
        keys(unlock, "1234");
        assertFalse(unlock.isFinishing());

        // When the lockout ends the next tick clears it and the right PIN opens.
        PassSettings.setPasswordTime(System.currentTimeMillis() + 500);
        later(1000);
        assertEquals("", text(unlock, R.id.pass_wrongtime));
        keys(unlock, "1234");
        assertTrue(unlock.isFinishing());
        assertTrue(lock.isFinishing());
        // A successful unlock resets the stored lockout time to -1.
        assertEquals(-1L, PassSettings.getPasswordTime());
    }

    @Test
    public void wrongPatternsLockAgainAfterALockout() throws Exception {
        PassSettings.savePassword(PassType.PATTERN, "1236");
        Activity unlock = openUnlock(launchLockScreen());
        LockPatternView pattern = (LockPatternView) unlock.findViewById(R.id.pattern_view);
        assertEquals(View.VISIBLE, pattern.getVisibility());
        assertEquals(View.GONE, unlock.findViewById(R.id.pass_view).getVisibility());
        assertEquals("请绘制图形密码", text(unlock, R.id.pass_tiptxt));
        // Two rounds show that the wrong-drawing count starts again after a lockout ends.
        for (int round = 0; round < 2; round++) {
            for (int i = 1; i <= PassSettings.passwordLength; i++) {
                // Each wrong drawing is followed by 1100 ms so the grid accepts the next one. The
                // tries-left text is checked before the drawing that locks.
                draw(pattern, 0, 3, 6, 7);
                later(1100);
                if (i < PassSettings.passwordLength) {
                    assertEquals("你还能输入" + (PassSettings.passwordLength - i) + "次",
                            text(unlock, R.id.pass_wrongtime));
                }
            }
            assertTrue(text(unlock, R.id.pass_wrongtime).startsWith("请稍后再试 "));
            // The right pattern is refused while input is locked.
            draw(pattern, 0, 1, 2, 5);
            assertFalse(unlock.isFinishing());
            // An end time already in the past makes the next tick clear the lockout.
            PassSettings.setPasswordTime(System.currentTimeMillis() - 1);
            later(1000);
            assertEquals("", text(unlock, R.id.pass_wrongtime));
        }
        // After the second lockout ends, the right pattern unlocks.
        draw(pattern, 0, 1, 2, 5);
        assertTrue(unlock.isFinishing());
    }

    //-------------------------------------------------------------------------

    /** The app's start to its lock screen, the guide having been seen. */
    static Activity launchLockScreen() throws Exception {
        // Same set-up as ToolboxHost.launchLockScreen, so the launch lands on LockScreenAct, which
        // is checked next.
        GuideFlags.setGuideShown(false);
        Activity lock = AppHost.launch();
        assertEquals(LockScreenAct.class, lock.getClass());
        // The bars slide in first; their end enables the top bar's open button.
        later(2000);
        return lock;
    }

    /** Lock screen -> top bar's open button -> settings tab -> "lockscreen_pass" row. */
    static Activity openLockPassAct() throws Exception {
        Activity lock = launchLockScreen();
        lock.findViewById(R.id.topbar_open).performClick();
        AppHost.idle();
        // The open button asks for the toolbox, and the test starts it by hand from the recorded
        // intent.
        Activity settings = AppHost.start(shadowOf(lock).getNextStartedActivity());
        // The toolbox's tabs are enabled at 800 ms.
        later(800);
        settings.findViewById(R.id.toolset_rb_setting).performClick();
        AppHost.idle();
        // The row's click records LockPassAct as the next start, which is checked before starting
        // it.
        settings.findViewById(R.id.lockscreen_pass).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LockPassAct.class.getName(), next.getComponent().getClassName());
        return AppHost.start(next);
    }

    /** Slides the lock screen's unlock bar, which opens the unlock page when a password is set. */
    static Activity openUnlock(Activity lock) throws Exception {
        // The slide must lead to LockPassUnlockAct, so callers store a password first.
        LockScreenActTest.unlock(lock);
        Intent next = shadowOf(lock).getNextStartedActivity();
        assertEquals(LockPassUnlockAct.class.getName(), next.getComponent().getClassName());
        return AppHost.start(next);
    }

    /** Clicks a row of LockPassAct and starts the operate page it opens. */
    static Activity openFromRow(Activity passAct, int rowId, int expectedKey) throws Exception {
        // The row click must open LockPassOperateAct with the expected OPERATE_PASS_KEY. A missing
        // extra reads as the default -1 and fails the check.
        passAct.findViewById(rowId).performClick();
        Intent next = shadowOf(passAct).getNextStartedActivity();
        assertEquals(LockPassOperateAct.class.getName(), next.getComponent().getClassName());
        assertEquals(expectedKey, next.getIntExtra("OPERATE_PASS_KEY", -1));
        return AppHost.start(next);
    }

    /** Runs the main looper's clock on by the given time. */
    static void later(long millis) {
        // idleFor runs every task that falls due within the given time, so timed steps run in
        // order without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static View dot(Activity activity, int bannerId, int index) {
        // The dots are the banner's children in order, and a selected dot marks one entered digit.
        return ((ViewGroup) activity.findViewById(bannerId)).getChildAt(index);
    }

    /** Presses the keypad's keys, found by their digits. */
    static void keys(Activity activity, String digits) {
        ViewGroup pad = (ViewGroup) activity.findViewById(R.id.pass_view);
        // Each digit is pressed and the looper idled before the next, so the check after the last
        // digit has run when keys returns. A digit with no matching key makes findText return
        // null, and the click then throws NullPointerException.
        for (char c : digits.toCharArray()) {
            findText(pad, String.valueOf(c)).performClick();
            AppHost.idle();
        }
    }

    private static View findText(View view, String text) {
        // Depth-first search in child order, where the first match wins. contentEquals compares
        // the characters whatever CharSequence type the view holds.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Drags a finger over the given points (0..8, row by row) of the pattern grid. */
    static void draw(LockPatternView view, int... cells) {
        // All events share one time stamp. The first cell gets ACTION_DOWN, the rest get
        // ACTION_MOVE, and ACTION_UP is sent at the last cell.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x(view, cells[i]), y(view, cells[i]), 0));
        }
        int last = cells[cells.length - 1];
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x(view, last), y(view, last), 0));
        AppHost.idle();
    }

    private static float x(View view, int cell) {
        // Splits the inner width into three columns and puts x at a column's centre. With width
        // 300 and no padding, w is 100 and cell 5 (column 2) lands at 250.
        float w = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
        return view.getPaddingLeft() + (cell % 3 + 0.5f) * w;
    }

    private static float y(View view, int cell) {
        // Rows work the same way: with height 300 and no padding, cell 5 is in row 1 and lands at
        // 150.
        float h = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
        return view.getPaddingTop() + (cell / 3 + 0.5f) * h;
    }
}
