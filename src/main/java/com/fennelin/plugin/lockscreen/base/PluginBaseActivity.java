/*
 * Base activity for plugin screens that fixes the order of setup: the parent onCreate runs, then
 * the subclass layout is set if its id is positive, then initContent runs, so subclasses can look
 * up views there. onBackAction runs after the default back handling.
 */
package com.fennelin.plugin.lockscreen.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.BaseActivity;

import com.fennelin.util.log.Logger;

public abstract class PluginBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getLayoutResId();
        // A layout id of 0 or below skips setContentView, leaving the subclass to build its own
        // content in initContent.
        if (layout > 0) {
            setContentView(layout);
        }
        Logger.debug("onCreate " + this.getClass().getSimpleName());
        initContent(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onBackAction();
    }

    public abstract void initContent(Bundle savedInstanceState);

    public abstract int getLayoutResId();

    public abstract void onBackAction();

    public Activity getActivity() {
        return this;
    }

}
