/*
 * Hosts the unlock fragment and closes once the fragment reports a correct entry as event 34;
 * backing out instead finishes with a left-slide exit and dispatches event 18.
 */
package com.fennelin.plugin.lockscreen.ui.setting.password;

import android.os.Bundle;

import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.base.PluginBaseActivity;
import com.fennelin.util.event.EventBus;
import com.fennelin.util.event.EventListener;
import com.fennelin.util.event.EventMessage;

/**
 * 解锁
 */
public class LockPassUnlockAct extends PluginBaseActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.ls_setting_unlock_page;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        addFragment(LockPassUnlockFragment.class, R.id.container, null);
        // Listening for 34 starts after the fragment is added, and the listener is removed in
        // onDestroy so the bus drops its reference to this activity.
        registerEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消注册
        unregisterEvent();
    }

    @Override
    public void onBackAction() {
        finish();
        overridePendingTransition(R.anim.plugin_anim_none, R.anim.plugin_anim_left_out);
        // Event 18 is dispatched after finish() on the back path only, so listeners learn this
        // screen was left without a correct entry.
        EventBus.getInstance().dispatch(new EventMessage(18, null));
    }

    //-------------------------------------------------------------------------
    // events.
    EventListener eventListener = new UnlockEventListener(this);

    private void registerEvent() {
        EventBus.getInstance().addListener(34, eventListener);
    }

    private void unregisterEvent() {
        EventBus.getInstance().removeListener(34, eventListener);
    }
}
