/*
 * Checks the password lock's rules under Robolectric: what PassSettings reads and writes in the
 * SP_LockScreen preferences, how the unlock page honours a stored lockout end, and how a drawn
 * pattern becomes the stored password. The lockout and pattern tests start real activities through
 * AppHost.start and drive them with the draw, keys, later and text helpers from PassLockJobsTest.
 */
package com.fennelin.plugin.lockscreen.ui.setting.password;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.ui.setting.password.screens.PassSettings;
import com.fennelin.plugin.lockscreen.ui.setting.password.screens.PassSettings.PassType;
import com.fennelin.plugin.lockscreen.ui.setting.password.widget.LockPatternView;
import com.fennelin.ps.lockscreen.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fennelin.plugin.lockscreen.ui.setting.password.PassLockJobsTest.draw;
import static com.fennelin.plugin.lockscreen.ui.setting.password.PassLockJobsTest.keys;
import static com.fennelin.plugin.lockscreen.ui.setting.password.PassLockJobsTest.later;
import static com.fennelin.plugin.lockscreen.ui.setting.password.PassLockJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules under the password lock: storage, the lockout window, the pattern string.
 */
@RunWith(RobolectricTestRunner.class)
public class PassLockRulesTest {

    @Test
    public void storageKeepsTypeAndPasswordAndMigratesOldPin() {
        // The test reads this preferences file directly, so the asserts below check the exact keys
        // and values PassSettings stores.
        SharedPreferences prefs = AppHost.app().getSharedPreferences("SP_LockScreen", Context.MODE_PRIVATE);
        // On a fresh install there is no password, the type is NONE and the lockout end reads -1.
        assertNull(PassSettings.getPassword());
        assertEquals(PassType.NONE, PassSettings.getPassType());
        assertEquals(-1L, PassSettings.getPasswordTime());

        // A password stored without a type (an older install) is a PIN from then on.
        prefs.edit().putString("LOCKSCREEN_PASSWORD", "4321").commit();
        assertEquals(PassType.NUMBER, PassSettings.getPassType());
        // Reading the type also writes "NUMBER" back, so the migration happens once and is then
        // kept.
        assertEquals("NUMBER", prefs.getString("PASS_TYPE", null));

        PassSettings.savePassword(PassType.PATTERN, "1236");
        assertEquals("PATTERN", prefs.getString("PASS_TYPE", null));
        assertEquals("1236", prefs.getString("LOCKSCREEN_PASSWORD", null));

        // Saving type NONE with a null password removes the password key rather than storing null.
        PassSettings.savePassword(PassType.NONE, null);
        assertFalse(prefs.contains("LOCKSCREEN_PASSWORD"));
        assertEquals(PassType.NONE, PassSettings.getPassType());

        PassSettings.setPasswordTime(12345L);
        assertEquals(12345L, prefs.getLong("LOCKSCREEN_PASSWORD_TIME", 0));
        assertEquals(12345L, PassSettings.getPasswordTime());
    }

    @Test
    public void lockoutShowsTimeLeftUntilStoredEnd() throws Exception {
        PassSettings.savePassword(PassType.NUMBER, "1234");
        // The lockout end is an absolute wall-clock time in milliseconds, here 30000 ms ahead,
        // which the page shows as minutes and seconds, 00:30.
        PassSettings.setPasswordTime(System.currentTimeMillis() + 30000);
        Activity unlock = openUnlock();
        assertEquals("请稍后再试 00:30", text(unlock, R.id.pass_wrongtime));
        keys(unlock, "1234");
        // The correct PIN is ignored while the lockout runs, so the page stays open.
        assertFalse(unlock.isFinishing());
        // Each tick reads the stored end against the wall clock: here, as if 20 s had passed.
        PassSettings.setPasswordTime(System.currentTimeMillis() + 10000);
        later(1000);
        assertEquals("请稍后再试 00:10", text(unlock, R.id.pass_wrongtime));
        // The end is 900 ms ahead, so after the 1000 ms step it lies in the past: the countdown
        // clears and input works again.
        PassSettings.setPasswordTime(System.currentTimeMillis() + 900);
        later(1000);
        assertEquals("", text(unlock, R.id.pass_wrongtime));
        keys(unlock, "1234");
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void expiredLockoutLeavesInputOpen() throws Exception {
        PassSettings.savePassword(PassType.NUMBER, "1234");
        // An end 5 s in the past counts as no lockout: the text is empty and the correct PIN
        // closes the page.
        PassSettings.setPasswordTime(System.currentTimeMillis() - 5000);
        Activity unlock = openUnlock();
        assertEquals("", text(unlock, R.id.pass_wrongtime));
        keys(unlock, "1234");
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void patternStringHasOneDigitPerPointAndFillsPassedPoints() throws Exception {
        // As LockPassAct opens the setup for a pattern.
        Intent intent = new Intent(AppHost.app(), LockPassOperateAct.class);
        intent.putExtra("OPERATE_PASS_KEY", 2);
        intent.putExtra("OPERATE_PASS_TYPE", PassType.PATTERN);
        Activity setup = AppHost.start(intent);
        LockPatternView pattern = (LockPatternView) setup.findViewById(R.id.pattern_view);
        // Points 2, 1, 3: the way from 1 to 3 passes 2, which is taken already, so three points.
        draw(pattern, 1, 0, 2);
        assertEquals("至少连接至少4个点", text(setup, R.id.pass_topbar_tiptxt));
        // Moves the clock 1100 ms on after the rejected pattern, before the next draw.
        later(1100);

        // Corner to corner passes the centre, which joins the pattern on the way.
        draw(pattern, 0, 8, 5, 2);
        // The second, identical draw is the repeat of the pattern. Digits are the 1-based grid
        // positions: cells 0 and 8 give 1 and 9 with the centre 5 between them, then 6 and 3, so
        // the password is "15963".
        draw(pattern, 0, 8, 5, 2);
        assertEquals("15963", PassSettings.getPassword());
    }

    /** The unlock page, started as the lock screen's UnlockView starts it. */
    private static Activity openUnlock() throws Exception {
        // Started directly with no extras, so the page takes its type, password and lockout end
        // from PassSettings alone.
        return AppHost.start(new Intent(AppHost.app(), LockPassUnlockAct.class));
    }
}
