package com.fennelin.ls.library.ui.activity;

import android.os.Bundle;
import android.support.v4.app.BaseActivity;

/**
 * Base of the main screen: sets the layout that getLayoutId names, then initViews. foreground
 * tells whether the screen is showing: it is cleared only when the screen is stopped, so an
 * activity started over it (the HOME key's Launcher) still sees it as showing.
 */
public abstract class MainActivity extends BaseActivity {
    public static boolean foreground;

    public abstract int getLayoutId();

    public abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        foreground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        foreground = false;
    }
}
