/*
 * Guides the user through making this app handle the home key, and lets them pick which installed
 * launcher to remember. initItems builds three ContentItem rows: a clear-default panel, a
 * set-default panel and a launcher list. initViews then hands those rows to LockHomeKeyAdapter and
 * LauncherAdapter, so initItems has to run first. onClick tells the two panel buttons apart by
 * their tags. It routes to clearDefault or setDefault, which branch on the three states from
 * LockScreenUtils.getLockState, as onResume does. onResume rewrites button text, clickability and
 * background each time the screen returns, so the buttons reflect changes made in the screens
 * those buttons open.
 */
package com.fennelin.plugin.lockscreen.ui.setting.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.base.PluginBaseActivity;
import com.fennelin.plugin.lockscreen.ui.lockscreen.adapter.LockHomeKeyAdapter;
import com.fennelin.plugin.lockscreen.ui.setting.adapter.LauncherAdapter;
import com.fennelin.plugin.lockscreen.util.LockScreenUtils;
import com.fennelin.plugin.lockscreen.util.LockScreenUtils.AppInfo;
import com.fennelin.plugin.lockscreen.util.PrefsUtils;
import com.fennelin.plugin.lockscreen.widget.PluginTitleBar;
import com.fennelin.plugin.lockscreen.widget.UnlimitedListView;
import com.fennelin.util.event.EventBus;
import com.fennelin.util.event.EventMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Home键锁定
 */
public final class LockHomeKeyAct extends
        PluginBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Both buttons are taken from the inflated panel views in initItems, not from the activity
     * layout. onResume relies on them being non-null by then.
     */
    private Button setButton, clearButton;
    private UnlimitedListView settingList;
    private ListView contentList;
    /**
     * The same list backs LauncherAdapter, so a position in onItemClick indexes straight into it.
     */
    private List<AppInfo> launcherItems;
    /**
     * Row models in display order: clear the default, choose this app, pick a launcher.
     */
    private List<ContentItem> contentItems;

    @Override
    public int getLayoutResId() {
        return R.layout.plugin_lock_home_key;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        initItems();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // LOCKED greys out and disables both buttons. NO_DEFAULT allows only setting. UNLOCKED
        // allows both, although setDefault in that state only asks the user to clear first.
        switch (LockScreenUtils.getLockState(this)) {
            case LOCKED:
                clearButton.setText("已清除");
                clearButton.setClickable(false);
                clearButton.setBackgroundResource(R.drawable.grey_button_disable);
                setButton.setText("已设置");
                setButton.setClickable(false);
                setButton.setBackgroundResource(R.drawable.grey_button_disable);
                break;
            case NO_DEFAULT:
                clearButton.setText("已清除");
                clearButton.setClickable(false);
                clearButton.setBackgroundResource(R.drawable.grey_button_disable);
                setButton.setText("立即设置");
                setButton.setClickable(true);
                setButton.setBackgroundResource(R.drawable.btn_green_selector);
                break;
            case UNLOCKED:
                clearButton.setText("立即清除");
                clearButton.setClickable(true);
                clearButton.setBackgroundResource(R.drawable.btn_green_selector);
                setButton.setText("立即设置");
                setButton.setClickable(true);
                setButton.setBackgroundResource(R.drawable.btn_green_selector);
                break;
        }
    }

    private void initItems() {
        launcherItems = LockScreenUtils.getLauncherApps(this);
        contentItems = new ArrayList<ContentItem>();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // One LayoutParams instance is shared by both buttons. setMargins takes pixels, so these
        // margins do not scale with screen density.
        lp.setMargins(20, 8, 20, 8);

        // 清除默认选项
        View clearView = LayoutInflater.from(this).inflate(
                R.layout.plugin_lock_home_key_item_content, null);
        clearButton = (Button) clearView.findViewById(R.id.btn_bottom);
        clearButton.setLayoutParams(lp);
        clearButton.setText("立即清除");
        // onClick looks only at this tag: 1 selects clearDefault and 2 selects setDefault.
        clearButton.setTag(1);
        clearButton.setOnClickListener(this);
        // The HOME_KEY_TIP entry must be an int array of at least two image resources. Index 0 is
        // for the clear panel and index 1 for the set panel.
        int[] lockTipRes = (int[]) AppConfig.getParam("HOME_KEY_TIP");
        ImageView ivTip = (ImageView) clearView.findViewById(R.id.tip);
        ivTip.setImageResource(lockTipRes[0]);
        contentItems
                .add(new ContentItem(
                        "清除默认桌面",
                        "跳转页面后，出图所示，请点击清除默认值",
                        clearView));
        // 设置默认选项
        View setView = LayoutInflater.from(this).inflate(
                R.layout.plugin_lock_home_key_item_content, null);
        setButton = (Button) setView.findViewById(R.id.btn_bottom);
        setButton.setLayoutParams(lp);
        setButton.setText("立即设置");
        setButton.setTag(2);
        setButton.setOnClickListener(this);
        ivTip = (ImageView) setView.findViewById(R.id.tip);
        ivTip.setImageResource(lockTipRes[1]);
        // APPNAME is spliced into both the row title and its instructions.
        String appName = AppConfig.getString("APPNAME");
        contentItems
                .add(new ContentItem(
                        "选择" + appName,
                        "在接下来的页面，请勾选“设置为默认值”，并选择" + appName, setView));
        //桌面切换
        settingList = new UnlimitedListView(this);
        contentItems
                .add(new ContentItem(
                        "设置默认桌面",
                        "可以设置解锁后默认显示的桌面", settingList));
    }

    private void initViews() {
        // 标题栏
        ((PluginTitleBar) findViewById(R.id.title_bar)).setTitle("Home键锁定");
        // 先加载内容listview
        contentList = (ListView) findViewById(R.id.content_listview);
        contentList.setAdapter(new LockHomeKeyAdapter(this, contentItems));
        // 加载选择默认Launcher的listview
        settingList.setOnItemClickListener(this);
        settingList.setDivider(new ColorDrawable(0xFF444444));// 分隔线颜色
        settingList.setDividerHeight(1);// 分隔线的高
        settingList.setCacheColorHint(Color.TRANSPARENT);
        settingList.setAdapter(new LauncherAdapter(this, launcherItems));
    }

    @Override
    public void onClick(View v) {
        // Tags were stored as Integer, so toString and then parseInt yields 1 or 2. Any other
        // value matches no case and does nothing.
        switch (Integer.parseInt(v.getTag().toString())) {
            case 1:
                clearDefault();
                break;
            case 2:
                setDefault();
                break;
        }
    }

    /**
     * Only UNLOCKED takes action, calling LockScreenUtils.openAppSettings. The other two states
     * only report the current state in a toast.
     */
    private void clearDefault() {
        switch (LockScreenUtils.getLockState(getApplicationContext())) {
            case LOCKED:
                Toast.makeText(this, "已设置为默认状态", Toast.LENGTH_SHORT).show();
                break;
            case NO_DEFAULT:
                Toast.makeText(this, "已清除默认设置", Toast.LENGTH_SHORT).show();
                break;
            case UNLOCKED:
                LockScreenUtils.openAppSettings(this);
                break;
        }
    }

    private void setDefault() {
        switch (LockScreenUtils.getLockState(getApplicationContext())) {
            case LOCKED:
                Toast.makeText(this, "已选择" + getLauncherName(), Toast.LENGTH_SHORT)
                        .show();
                break;
            case NO_DEFAULT:
                // With no default home set, launching a plain HOME intent makes the system show
                // its home chooser. There the user can pick this app and mark it as default.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                break;
            case UNLOCKED:
                Toast.makeText(this, "请先清除默认桌面", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private String getLauncherName() {
        // Reads the label resource declared for this application, so the toast names this app
        // itself, not the launcher chosen in the list.
        int callerLabel = getApplicationInfo().labelRes;
        return getResources().getString(callerLabel);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Stores the chosen launcher's package and activity under LAUNCHER and LAUNCHER_ACTIVITY.
        // Nothing is launched here, and a later pick overwrites the earlier one.
        AppInfo app = launcherItems.get(position);
        PrefsUtils.putString("LAUNCHER", app.getPackageName());
        PrefsUtils.putString("LAUNCHER_ACTIVITY", app.getActivityName());
        showToastShort("设置成功!");
    }

    /**
     * Holder read by LockHomeKeyAdapter. Being an inner, non-static class, each instance keeps a
     * reference to the activity.
     */
    public class ContentItem {
        public String title;
        public String description;
        public View view;

        public ContentItem(String title, String description, View view) {
            this.title = title;
            this.description = description;
            this.view = view;
        }
    }

    @Override
    public void onBackAction() {
        finish();
        // The transition is applied right after finish so it replaces the default exit animation
        // for this close.
        overridePendingTransition(R.anim.plugin_anim_none,
                R.anim.plugin_anim_right_out);
        Intent intent = getIntent();
        // Dispatches event 9 when the launching intent carried a GUIDE_KEY extra and event 10
        // otherwise, with no payload either way.
        if (intent.getStringExtra("GUIDE_KEY") == null) {
            EventBus.getInstance().dispatch(new EventMessage(10, null));
        } else {
            EventBus.getInstance().dispatch(new EventMessage(9, null));
        }
    }
}
