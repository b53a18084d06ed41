package com.fennelin.ls.common.module.common.location;

import android.os.Looper;

/**
 * Runs one location request on its own thread; onLocationStart is called on this thread, not the
 * UI thread.
 */
class LocationRefreshTask implements Runnable {
    final LocationProvider provider;

    LocationRefreshTask(LocationProvider provider) {
        this.provider = provider;
    }

    @Override public void run() {
        // Gives this thread a Looper; loop() then blocks, keeping the thread alive until the
        // provider quits the looper on the result or on stop.
        Looper.prepare();
        provider.refreshLooper = Looper.myLooper();
        if (provider.client == null) {
            return;
        }
        LocationProvider.LocationCallback callback = provider.getCallback();
        if (callback != null) {
        	callback.onLocationStart();
        }
        provider.client.stop();
        provider.configureOption();
        provider.client.start();
        if (provider.client != null && provider.client.isStarted()) {
            provider.client.requestLocation();
        }
        Looper.loop();
    }
}
