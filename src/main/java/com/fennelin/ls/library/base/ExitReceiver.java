/*
 * Sends an exit signal within the process through a local broadcast. Each instance registers
 * itself for the exit action when it is constructed. A call to sendExitBroadcast on any instance
 * makes every still-registered instance, including the sender, finish its activity. The
 * registration lasts until unregisterExitReceiver is called.
 */
package com.fennelin.ls.library.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 接收退出广播接收器
 */
public class ExitReceiver extends BroadcastReceiver {

    LocalBroadcastManager localBroadcastManager;
    Activity activity;

    public ExitReceiver(Activity activity) {
        localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        this.activity = activity;
        IntentFilter filter = new IntentFilter("com.easout.intent.action.EXIT");
        localBroadcastManager.registerReceiver(this, filter);
    }

    /**
     * 发送应用退出的广播
     */
    public void sendExitBroadcast() {
        Intent intent = new Intent("com.easout.intent.action.EXIT");
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * 取消注册
     */
    public void unregisterExitReceiver() {
        localBroadcastManager.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This action must match the string used in the constructor's filter and in
        // sendExitBroadcast.
        if ("com.easout.intent.action.EXIT".equals(intent.getAction())) {
            activity.finish();
        }
    }
}
