/*
 * Base for plugin activities whose back action just finishes the current activity.
 */
package com.fennelin.ps.lockscreen.act;

import com.fennelin.plugin.lockscreen.base.PluginBaseActivity;

public abstract class AbsActivity extends PluginBaseActivity {
    @Override
    public void onBackAction() {
        finish();
    }
}
