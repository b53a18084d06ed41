/*
 * Base screen for the location activities. onCreate fixes the setup order: set the layout from
 * getLayoutId, then run initViews, then loadData. Subclasses can therefore create objects in
 * initViews that loadData later attaches to views. It also offers a short toast helper.
 */
package com.fennelin.image.effect.activity.location;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * 基础定位检索Activity
 */
public abstract class BaseLocationAct extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        loadData();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void loadData();

    protected void showToast(String msg){
        showToast(Toast.LENGTH_SHORT,msg);
    }

    /**
     * 弹出提示
     */
    private void showToast(int mode, String msg) {
        Toast.makeText(BaseLocationAct.this, msg, mode).show();
    }

}
