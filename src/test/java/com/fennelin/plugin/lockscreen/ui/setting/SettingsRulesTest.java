/*
 * Robolectric tests that drive SettingActivity's settings tab and the UserInfoAct profile screen
 * against a StandInServer started anew for each test. settingsTab starts SettingActivity directly,
 * runs the looper 800 ms and picks the settings tab. checkForUpdate presses the update button and
 * waits for either an expected toast or a newly shown VersionUpdateDialog. Version state is read
 * back through VersionManager between reopenings, so a later settingsTab call sees what an earlier
 * check stored. profileWithName fakes the nickname screen's result instead of running it, while
 * the save prompt is run for real and its result code handed back by hand.
 */
package com.fennelin.plugin.lockscreen.ui.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.fennelin.ls.common.module.common.version.VersionManager;
import com.fennelin.ls.library.R;
import com.fennelin.ls.library.ui.dialog.VersionUpdateDialog;
import com.fennelin.plugin.lockscreen.ui.setting.activity.SavePromptAct;
import com.fennelin.plugin.lockscreen.ui.setting.activity.SettingActivity;
import com.fennelin.plugin.lockscreen.ui.setting.activity.UserInfoAct;
import com.fennelin.ps.lockscreen.AppHost;
import com.fennelin.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules under the settings jobs: timeout choice, version comparison, profile checks. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {
    /**
     * Reassigned by setUp before every test. Tests change its version record, add users to it,
     * read the users it received, or stop it so that requests fail.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // Each test starts from the server's default records, whose version code matches the
        // installed one (7). A check without setVersion therefore finds nothing newer.
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The settings tab of the toolbox, started as the lock screen starts it. */
    private static SettingActivity settingsTab() throws Exception {
        // Started without the lock screen. Running 800 ms on the main looper covers the toolbox's
        // timed start-up, which enables its tabs at 800 ms, before the settings tab is picked.
        SettingActivity settings = (SettingActivity) AppHost.start(new Intent(AppHost.app(), SettingActivity.class));
        ToolboxHost.advance(800);
        settings.findViewById(R.id.toolset_rb_setting).performClick();
        // Runs the tasks the tab switch posted, so the settings views are filled before the caller
        // reads them.
        AppHost.idle();
        return settings;
    }

    private static Dialog checkForUpdate(SettingActivity settings, String toast) throws Exception {
        // Remembered so the wait below accepts only a dialog shown after this click, not one left
        // from an earlier check.
        final Dialog before = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.checkUpdate).performClick();
        // A non-null toast means the check is expected to end in a message. The method then
        // returns null, so only callers passing null may use the result.
        if (toast != null) {
            // waitFor polls for up to 10000 ms, and the assertion fails the test if the latest
            // toast never reads the expected text.
            assertTrue(AppHost.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 10000));
            return null;
        }
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog, 10000));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void longTimeoutShowsLastEntry() throws Exception {
        // 36000000 ms is 10 hours, longer than the 30-minute last entry. The label therefore shows
        // that last entry.
        Settings.System.putInt(AppHost.app().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 36000000);
        SettingActivity settings = settingsTab();
        assertEquals("30分钟", ((TextView) settings.findViewById(R.id.lock_start_time)).getText().toString());
    }

    @Test
    public void sameVersionIsLatestAndFailedCheckSaysSo() throws Exception {
        // The stand-in's record has the installed version code 7.
        SettingActivity settings = settingsTab();
        // With the same code as installed, the check ends with the up-to-date toast, records no
        // new version (0) and shows no update dialog.
        checkForUpdate(settings, "已是最新版本!");
        assertEquals(0, VersionManager.getInstance().getNewAppVersion());
        assertFalse(ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);

        // With the server down, the same button ends in the failure toast instead.
        server.stop();
        checkForUpdate(settings, "获取失败！");
    }

    @Test
    public void newerVersionMarksSettingsAndForcedOneReturnsOnOpen() throws Exception {
        // Version 8 is newer than the installed 7. The last argument, false, makes it a non-forced
        // update.
        server.setVersion(8, "新增扫一扫", "lockscreen7_v1.0.8.apk", false);
        SettingActivity settings = settingsTab();
        // No check has run yet, so the new-version mark is hidden.
        assertFalse(settings.findViewById(R.id.hasNewIcon).isShown());
        // The dialog's no button turns the offer down.
        checkForUpdate(settings, null).findViewById(R.id.no).performClick();
        assertEquals(8, VersionManager.getInstance().getNewAppVersion());
        // Only a forced update is kept to be asked again.
        assertNull(VersionManager.getInstance().readVersion());
        // Reopening the tab shows the mark for the known newer version but does not offer the
        // non-forced update again.
        settings.finish();
        settings = settingsTab();
        assertTrue(settings.findViewById(R.id.hasNewIcon).isShown());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // This is a forced version 9. It is stored even after its dialog is dismissed, and the
        // next opening shows the dialog by itself with its no button relabelled to close the app.
        server.setVersion(9, "必须更新", "lockscreen7_v1.0.9.apk", true);
        checkForUpdate(settings, null).dismiss();
        assertEquals(9, VersionManager.getInstance().readVersion().versionCode);
        settings.finish();
        settings = settingsTab();
        Dialog onOpen = ShadowDialog.getLatestDialog();
        assertTrue(onOpen.isShowing());
        assertEquals("必须更新", ((TextView) onOpen.findViewById(R.id.content)).getText().toString());
        assertEquals("关闭应用", ((TextView) onOpen.findViewById(R.id.no)).getText().toString());
    }

    /** The profile screen as the settings row opens it, with the given name typed in. */
    private static UserInfoAct profileWithName(String name) throws Exception {
        // Starts the profile screen, presses the nickname row and answers the activity it asked
        // for. The answer carries result code 80 and the name in the MODIFY_NICK_NAME_ACTION
        // extra, so the nickname screen itself never runs.
        UserInfoAct info = (UserInfoAct) AppHost.start(new Intent(AppHost.app(), UserInfoAct.class));
        info.findViewById(R.id.modify_nick_name).performClick();
        IntentForResult nick = shadowOf(info).getNextStartedActivityForResult();
        shadowOf(info).receiveResult(nick.intent, 80, new Intent().putExtra("MODIFY_NICK_NAME_ACTION", name));
        return info;
    }

    @Test
    public void profileSaveRefusesUnchangedAndEmptyName() throws Exception {
        UserInfoAct info = (UserInfoAct) AppHost.start(new Intent(AppHost.app(), UserInfoAct.class));
        // With no saved profile, the screen shows placeholder text for name and gender, and saving
        // untouched fields only shows a toast.
        assertEquals("未知", ((TextView) info.findViewById(R.id.nick_name)).getText().toString());
        assertEquals("未知", ((TextView) info.findViewById(R.id.gender)).getText().toString());
        info.findViewById(R.id.btn_title_right).performClick();
        assertEquals("未修改信息", ShadowToast.getTextOfLatestToast());

        info = profileWithName("");
        // Picking the first gender changes a field, so the save below reaches the empty-name check
        // rather than the unchanged one.
        info.findViewById(R.id.modify_gender).performClick();
        ((android.widget.ListView) info.findViewById(R.id.gender_listview)).performItemClick(null, 0, 0);
        info.findViewById(R.id.btn_title_right).performClick();
        assertEquals("名字不能为空！", ShadowToast.getTextOfLatestToast());
        // A condition that never holds makes waitFor simply run for 300 ms. This gives any request
        // the save might have sent time to reach the server before its users are checked.
        AppHost.waitFor(() -> false, 300);
        assertTrue(server.users().isEmpty());
        assertFalse(info.isFinishing());
    }

    @Test
    public void takenNameIsRefusedByServer() throws Exception {
        // The server already holds another user with the name typed below, so the refusal comes
        // from the server reply.
        server.addUser("other-phone", "小红", 2);
        UserInfoAct info = profileWithName("小红");
        info.findViewById(R.id.btn_title_right).performClick();
        assertTrue(AppHost.waitFor(() -> "保存失败,用户名重复".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(info.isFinishing());
        // The refused name is not kept locally, and the stored user name stays empty.
        assertEquals("", com.fennelin.ls.common.module.common.user.UserManager.getInstance().getUserInfo().userName);
    }

    @Test
    public void leavingWithChangesAsksFirst() throws Exception {
        UserInfoAct info = profileWithName("小明");
        // With an unsaved name, back does not close the screen but starts SavePromptAct for a
        // result.
        info.findViewById(R.id.btn_back).performClick();
        assertFalse(info.isFinishing());
        IntentForResult ask = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(SavePromptAct.class.getName(), ask.intent.getComponent().getClassName());
        Activity prompt = AppHost.start(ask.intent);
        prompt.findViewById(R.id.btn_dont_save).performClick();
        assertTrue(prompt.isFinishing());
        // The prompt's result code is handed back by hand. Choosing don't-save then closes the
        // profile and sends nothing to the server.
        shadowOf(info).receiveResult(ask.intent, shadowOf(prompt).getResultCode(), null);
        assertTrue(info.isFinishing());
        assertTrue(server.users().isEmpty());

        info = profileWithName("小明");
        // The system back key takes the same path as the title bar's back button.
        info.onBackPressed();
        ask = shadowOf(info).getNextStartedActivityForResult();
        prompt = AppHost.start(ask.intent);
        prompt.findViewById(R.id.btn_save).performClick();
        shadowOf(info).receiveResult(ask.intent, shadowOf(prompt).getResultCode(), null);
        final UserInfoAct saving = info;
        // The wait allows for the save request. Once the screen finishes, the server holds the new
        // name as its first user.
        assertTrue(AppHost.waitFor(saving::isFinishing, 10000));
        assertEquals("小明", server.users().get(0).userName);
    }
}
