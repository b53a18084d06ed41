/*
 * Builds the plugin's settings screen. initContent registers for user-info events, starts the lock
 * service if the stored flag is on, and binds views and listeners. It then fills in the switches,
 * the screen-timeout choice, feedback sync, a location refresh, version info and the user profile.
 * Click, item-click, event and network callbacks live in separate classes in this package and work
 * through the package-private fields here, so those fields are the state they share. onDestroy
 * unregisters the event listener, clears the callback fields and sets destroyed2 so that late
 * update results are ignored.
 */
package com.fennelin.plugin.lockscreen.ui.setting.component;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.EmptyCallback;
import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.ls.common.module.bean.common.version.Version;
import com.fennelin.ls.common.module.common.image.ImageManager;
import com.fennelin.ls.common.module.common.location.LocationInfo;
import com.fennelin.ls.common.module.common.location.LocationManager;
import com.fennelin.ls.common.module.common.user.UserManager;
import com.fennelin.ls.common.module.common.version.VersionManager;
import com.fennelin.ls.library.R;
import com.fennelin.ls.library.ui.dialog.VersionUpdateDialog;
import com.fennelin.plugin.lockscreen.base.PluginBaseFragment;
import com.fennelin.plugin.lockscreen.service.KeyguardService;
import com.fennelin.plugin.lockscreen.ui.setting.adapter.LockTimeAdapter;
import com.fennelin.plugin.lockscreen.ui.setting.password.screens.PassSettings;
import com.fennelin.plugin.lockscreen.util.PrefsUtils;
import com.fennelin.util.event.EventBus;
import com.fennelin.util.event.EventListener;
import com.fennelin.util.event.EventMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

public class ToolSetSettingFrag extends PluginBaseFragment {

    // ==================bindViews====================
    ImageView lockSwitchIcon;
    /**
     * These view fields are package-private because SettingClickListener and
     * TimeoutItemClickListener read and change them directly.
     */
    ImageView download3gIcon;
    TextView lockTimeText;
    ListView lockTimeList;
    ImageView lockTimeArrow;
    private ImageView avatarIcon;
    private TextView nameText;
    private ImageView genderIcon;
    /**
     * Its selected state is the on-screen value of the blur preference and is what
     * SettingClickListener saves.
     */
    View blurImgView;

    // ====================data================
    UserInfo userInfo;

    /**
     * Parallel arrays loaded from resources: timeoutEntries[i] is the label shown and
     * timeoutValues[i] the system timeout for the same row.
     */
    String[] timeoutEntries;
    String[] timeoutValues;
    /**
     * Index of the current choice in both arrays; set by initTimeout and TimeoutItemClickListener,
     * read by TimeoutItemChecker.
     */
    int selectedTimeoutIndex;
    /**
     * Stays null until the timeout row is first tapped, which is how SettingClickListener tells a
     * first opening from a later toggle.
     */
    LockTimeAdapter timeoutAdapter;
    /**
     * Blur preference as read at start, kept for the comparison in onDestroy.
     */
    private boolean blurEnabled;

    ImageManager imageManager;
    FeedbackAgent feedbackAgent;

    /**
     * True while a version check is running; SettingUpdateCallback sets it in onStart and clears
     * it in onFinish.
     */
    boolean checkingUpdate;
    /**
     * Created on the first call to checkForUpdate and reused for later checks.
     */
    ProgressDialog progressDialog;
    /**
     * Set in onDestroy; SettingUpdateCallback checks it before touching views, toasts or the
     * dialog.
     */
    boolean destroyed2;

    EmptyCallback updateCallback = new SettingUpdateCallback(this);

    View.OnClickListener clickListener = new SettingClickListener(this);
    AdapterView.OnItemClickListener itemClickListener = new TimeoutItemClickListener(this);
    /**
     * Registered on event id 14 in initContent; it redraws the profile when such an event carries
     * a UserInfo.
     */
    EventListener eventListener = new UserInfoCallback(this);
    EmptyCallback userInfoCallback = new SettingUserInfoCallback(this);

    @Override
    public int getLayoutResId() {
        return R.layout.plugin_toolset_setting;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // Paired with removeListener in onDestroy, so the listener doesn't outlive the screen.
        EventBus.getInstance().addListener(14, eventListener);
        // An unset flag counts as on, which matches how SettingClickListener flips it.
        boolean openLockScreen = PrefsUtils.getBooleanOrDefault("OPEN_LOCK_SCREEN", true);
        if (openLockScreen) startLockService();

        imageManager = ImageManager.getInstance();

        // bindViews must come first, because every later step writes into the views it looks up.
        bindViews();
        bindClickListeners();
        updateSwitches(openLockScreen);
        initTimeout();
        syncFeedback();
        refreshLocationIfStale();
        showVersionInfo();

        // Runs last; its callback may replace the profile that updateSwitches has already drawn
        // from the cached info.
        loadUserInfo();

    }

    private void bindViews() {
        lockSwitchIcon = (ImageView) findView(R.id.open_lock_screen_iv);
        download3gIcon = (ImageView) findView(R.id.download_in_3g_iv);
        lockTimeText = (TextView) findView(R.id.lock_start_time);
        lockTimeList = (ListView) findView(R.id.lockTimeLv);
        lockTimeArrow = (ImageView) findView(R.id.lock_start_time_arrow);
        avatarIcon = (ImageView) findView(R.id.icon);
        nameText = (TextView) findView(R.id.name);
        genderIcon = (ImageView) findView(R.id.gender);
        blurImgView = findView(R.id.show_blur_img_iv);
        // The guide row is only made visible when a launcher class is configured, and its click
        // starts that class.
        if (AppConfig.getLauncherClass() !=null)
            findView(R.id.guide).setVisibility(View.VISIBLE);
    }

    private void bindClickListeners() {
        findView(R.id.cancel_sys_lockscreen).setOnClickListener(clickListener);
        findView(R.id.lockscreen_pass).setOnClickListener(clickListener);
        findView(R.id.open_lock_screen_option).setOnClickListener(clickListener);
        findView(R.id.download_in_3g).setOnClickListener(clickListener);
        findView(R.id.feedback).setOnClickListener(clickListener);
        findView(R.id.userInfo).setOnClickListener(clickListener);
        findView(R.id.lockTime).setOnClickListener(clickListener);
        findView(R.id.checkUpdate).setOnClickListener(clickListener);
        findView(R.id.guide).setOnClickListener(clickListener);
        findView(R.id.show_blur_img).setOnClickListener(clickListener);
        // The timeout list gets the item listener; every other row here uses the shared click
        // listener.
        lockTimeList.setOnItemClickListener(itemClickListener);
        findView(R.id.share_to_friend).setOnClickListener(clickListener);
        findView(R.id.home_sys_lockscreen).setOnClickListener(clickListener);
    }

    /**
     * Sets each switch icon from its stored value, then draws the cached profile and the password
     * hint.
     */
    private void updateSwitches(boolean open) {
        lockSwitchIcon.setSelected(open);

        boolean download3g = imageManager.getSettings().isDownloadIn3G();
        download3gIcon.setSelected(download3g);

        // An unset blur flag counts as on; the value is also kept in blurEnabled for onDestroy.
        blurEnabled = PrefsUtils.getBooleanOrDefault("SHOW_BLUR_IMG", true);
        blurImgView.setSelected(blurEnabled);
        showUserInfo(UserManager.getInstance().getUserInfo());
        updatePasswordHint();
    }

    /**
     * Looks up the hint view each time and shows the label of the password type PassSettings
     * currently reports.
     */
    public void updatePasswordHint() {
        TextView passHint = (TextView) findView(R.id.lockscreen_pass_hint);
        passHint.setText(PassSettings.getPassType().label);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showUserInfo(UserManager.getInstance().getUserInfo());
    }

    /**
     * Called from updateSwitches, onActivityResult and UserInfoCallback, each of which passes a
     * UserInfo that is dereferenced without a null check.
     */
    void showUserInfo(UserInfo userInfo) {
        // With no icon URL, the avatar view is left as it is.
        if (!TextUtils.isEmpty(userInfo.userIcon)) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel instead of 4, so a 200 by 200 avatar needs 80,000
            // bytes rather than 160,000. The loader shows the default user icon while loading, on
            // failure or for an empty URI, caches in memory and on disk, and rounds the corners
            // with radius 10.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.plugin_default_user_icon)
                    .showImageOnFail(R.drawable.plugin_default_user_icon)
                    .showImageForEmptyUri(R.drawable.plugin_default_user_icon)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .decodingOptions(opts).displayer(new RoundedBitmapDisplayer(10))
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoader.getInstance().displayImage(userInfo.userIcon, avatarIcon, options);
        }

        // A missing name shows a fixed placeholder string.
        nameText.setText(TextUtils.isEmpty(userInfo.userName) ? "未知" : userInfo.userName);
        // An unknown gender gets its own icon; any other value that is not Male gets the girl
        // icon.
        if (userInfo.gender == UserInfo.Gender.Unkoown.val)
            genderIcon.setImageResource(R.drawable.unknown_gender);
        else
            genderIcon.setImageResource(userInfo.gender == UserInfo.Gender.Male.val ? R.drawable.boy : R.drawable.girl);
    }

    /**
     * The selected row is taken from the current system setting rather than a saved preference, so
     * a change made elsewhere shows up here.
     */
    private void initTimeout() {
        timeoutEntries = getResources().getStringArray(R.array.screen_timeout_entries);
        timeoutValues = getResources().getStringArray(R.array.screen_timeout_values);
        // If the setting is absent, 0 is passed, which selects row 0 unless some value is 0 or
        // less.
        selectedTimeoutIndex = findTimeoutIndex(Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, 0));
        lockTimeText.setText(timeoutEntries[selectedTimeoutIndex]);
    }

    private void syncFeedback() {
        feedbackAgent = new FeedbackAgent(context);
        feedbackAgent.sync();
    }

    /**
     * A new location is requested in the background, with null as the argument, only when none is
     * cached or the cached one is not fresh.
     */
    private void refreshLocationIfStale() {
        LocationInfo lastLocation = LocationManager.getInstance().getCachedLocation(getActivity());
        if (lastLocation == null || !lastLocation.isFresh()) {
            LocationManager.getInstance().requestLocationAsync(null);
        }
    }

    /**
     * Both paths hand userInfoCallback to UserManager and differ only in the call made.
     */
    private void loadUserInfo() {
        UserManager userManager = UserManager.getInstance();
        userInfo = userManager.getUserInfo();
        // If the cached info has no value, or the store never got it from the network, the user is
        // logged out; otherwise the profile is fetched again by udid and userId.
        if (!userInfo.hasVal() || !userManager.getUserStore().isGetSuccessFromInternet()) {
            userManager.logout(userInfoCallback);
        } else
            userManager.fetchUserInfo(userInfo.udid, userInfo.userId, userInfoCallback);
    }

    /**
     * The red new-version dot stays only when the known latest version code beats the running one,
     * for example 42 over 41; otherwise it is hidden.
     */
    private void showVersionInfo() {
        View hasNewVersion_RedIcon = findView(R.id.hasNewIcon);

        int newVersionCode = VersionManager.getInstance().getNewAppVersion();
        int currentVersionCode = AppConfig.getInt("VERSION_CODE", 0);
        String currentVersionName = AppConfig.getString("VERSION_NAME");
        if (newVersionCode > currentVersionCode) {//新版本，未更新
            //现实红点
        } else {//版本正确
            hasNewVersion_RedIcon.setVisibility(View.GONE);
        }

        ((TextView) findView(R.id.currentVersion)).setText(this.getString(R.string.current_version) + currentVersionName + (AppConfig.AppConstants.isDebugEnabled() ? "debug" : ""));

        //每次打开页面监测是否需要强制更新？
        Version version = VersionManager.getInstance().readVersion();
        // A saved version record that is newer and marked forbiddenUpdate opens the update dialog
        // at once, each time this screen is built.
        if (version != null && version.newer && version.forbiddenUpdate) {
            new VersionUpdateDialog(getActivity(), version).show();
        }
    }

    /**
     * Returns the last row whose value is at most the given timeout, which is the largest value
     * not above it when the values are in ascending order. With values 15000, 30000 and 60000, a
     * setting of 45000 gives row 1, and 10000 falls back to row 0. Negative input also gives row
     * 0.
     */
    private int findTimeoutIndex(long value) {
        if (value >= 0) {
            int best = 0;
            for (int i = 0; i < timeoutValues.length; i++) {
                final long timeout = Long.parseLong(timeoutValues[i].toString());
                if (value >= timeout) best = i;
            }
            return best;
        } else
            return 0;
    }

    /**
     * Used at start when the flag is on and by the on/off switch; each start sends
     * IS_CHECK_UPDATE_IMGS as false.
     */
    void startLockService() {
        Intent intent = new Intent(context, KeyguardService.class);
        intent.putExtra("IS_CHECK_UPDATE_IMGS", false);
        startServiceIntent(intent);
    }

    void stopLockService() {
        stopServiceOf(KeyguardService.class);
    }

    /**
     * While a check is running, this only reshows the dialog. Otherwise it creates the dialog if
     * needed and starts a new check, whose callback shows the dialog in onStart.
     */
    final void checkForUpdate() {
        if (checkingUpdate) {
            progressDialog.show();
        } else {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setTitle("版本检测");
                progressDialog.setMessage("版本检测中...,请稍候");
            }
            VersionManager.getInstance().checkVersion(updateCallback);
        }
    }

    /**
     * Dispatches event 11 with no data before the launch, then applies the plugin's right-in and
     * none transitions to the new screen.
     */
    void startActivityWithAnim(final Intent intent) {
        EventBus.getInstance().dispatch(new EventMessage(11, null));
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.plugin_anim_right_in, R.anim.plugin_anim_none);
    }

    /**
     * Same as startActivityWithAnim but with request code 0, so onActivityResult runs when the
     * user comes back.
     */
    final void startActivityForResultWithAnim(final Intent intent) {
        EventBus.getInstance().dispatch(new EventMessage(11, null));
        startActivityForResult(intent, 0);
        getActivity().overridePendingTransition(R.anim.plugin_anim_right_in, R.anim.plugin_anim_none);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends the analytics event only when blur was on at start and is off now, so turning it
        // off and back on records nothing.
        if (blurEnabled && !PrefsUtils.getBooleanOrDefault("SHOW_BLUR_IMG", true))
            MobclickAgent.onEvent(getActivity(), "set_off_blur");
        // After destroyed2 is set, SettingUpdateCallback returns early from its result, error and
        // finish steps.
        updateCallback = null;
        EventBus.getInstance().removeListener(14, eventListener);
        destroyed2 = true;
        userInfoCallback = null;
        // A dialog that is still showing is cancelled so it doesn't outlive the screen; any
        // exception from cancel is ignored.
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.cancel();
        } catch (Exception ignore) {
        }
    }

}
