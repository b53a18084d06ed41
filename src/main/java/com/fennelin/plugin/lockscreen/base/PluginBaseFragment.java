/*
 * Base fragment that inflates the subclass layout in onCreateView and then calls initContent, so
 * rootView is set before subclasses use findView. It keeps the host activity as context from
 * onCreate and offers helpers that start or stop services through it. destroyed becomes true once
 * onDestroy has run.
 */
package com.fennelin.plugin.lockscreen.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennelin.ls.library.base.BaseFragment;

public abstract class PluginBaseFragment extends BaseFragment {

    protected boolean destroyed;
    public Context context;
    protected View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is taken in onCreate, so the service helpers need the fragment to have been
        // created first.
        this.context = getActivity();
        this.destroyed = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment framework attaches the returned
        // view itself.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        initContent(savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    protected View findView(int resId) {
        // rootView is only set in onCreateView, so this lookup works only after that point.
        return rootView.findViewById(resId);
    }

    protected void startServiceOf(Class<? extends Service> serviceClz) {
        startServiceIntent(new Intent(context, serviceClz));
    }

    protected void startServiceIntent(Intent serviceIntent) {
        context.startService(serviceIntent);
    }


    protected void stopServiceOf(Class<? extends Service> serviceClz) {
        context.stopService(new Intent(context, serviceClz));
    }


    public abstract void initContent(Bundle savedInstanceState);

    public abstract int getLayoutResId();
}
