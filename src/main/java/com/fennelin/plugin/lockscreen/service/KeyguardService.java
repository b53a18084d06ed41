/*
 * Service that turns off the system keyguard while it runs and registers KeyguardReceiver at high
 * priority for screen on and off broadcasts, which Android delivers only to receivers registered
 * at runtime. Each start command may launch background threads that download images or refresh the
 * image list, if the caller asked for an update check and the network is up. onDestroy unregisters
 * the receiver and re-enables the keyguard.
 */
package com.fennelin.plugin.lockscreen.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.fennelin.ls.common.module.common.image.ImageDownloadManager;
import com.fennelin.plugin.lockscreen.receiver.KeyguardReceiver;
import com.fennelin.util.net.NetworkUtil;

public class KeyguardService extends Service {
    private KeyguardReceiver keyguardReceiver;
    private KeyguardManager.KeyguardLock keyguardLock;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //setup keyguard manager and lock
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        keyguardLock = keyguardManager.newKeyguardLock("");
        // Re-enabling first and then disabling puts the lock into a known disabled state.
        keyguardLock.reenableKeyguard();
        keyguardLock.disableKeyguard();

        //register receiver
        keyguardReceiver = new KeyguardReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.setPriority(1000);
        registerReceiver(keyguardReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart, or a missing extra counts as a request to check.
        boolean isCheckUpdate = true;
        if (intent != null) {
            isCheckUpdate = intent.getBooleanExtra("IS_CHECK_UPDATE_IMGS", true);
        }
        if (isCheckUpdate && NetworkUtil.isNetworkAvailable(this)) {
            // The two checks are independent, so a single call can start both a download thread
            // and a list-load thread.
            if (ImageDownloadManager.shouldStartDownload()) {
                new Thread(new ImageDownloadManager.ImageDownloadTask()).start();
            }
            if (ImageDownloadManager.shouldUpdateImgList()) {
                new Thread(new ImageDownloadManager.ImageListLoadTask()).start();
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver registered in onCreate must be unregistered here, or the system reports it
        // as leaked.
        unregisterReceiver(keyguardReceiver);
        keyguardLock.reenableKeyguard();
    }

}
