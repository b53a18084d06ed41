/*
 * Waits for connectivity on behalf of DownloadService's update check. The constructor registers
 * the receiver for connectivity broadcasts. The first broadcast that finds the network available
 * starts DownloadService again and unregisters the receiver. Broadcasts that arrive while still
 * offline are ignored, so the receiver stays registered.
 */
package com.fennelin.ls.library.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.fennelin.util.net.NetworkUtil;

/**
 * @description 网络状态变化监听
 */
class NetworkChangeReceiver extends BroadcastReceiver {
    Context context;

    NetworkChangeReceiver(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        this.context.registerReceiver(this, filter);
        Log.i("UPDATE", "register receiver");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("UPDATE", "receiver.onReceive " + intent.getAction());
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            boolean available = NetworkUtil.isNetworkAvailable(context);
            if (available) { //当可用时，再次检查版本更新,取消本次监听
                Log.i("UPDATE", "to be executed again");
                // The start goes back through the 24-hour check, which passes again because no
                // check time was saved while offline.
                this.context.startService(new Intent(this.context, DownloadService.class).setAction("ACTION_UPGRADE"));
                this.context.unregisterReceiver(this);
            }
        }
    }
}
