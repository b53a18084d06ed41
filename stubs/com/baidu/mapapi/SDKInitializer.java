/*
 * Stand-in for Baidu Map SDK's SDKInitializer. The SDK checks the app key and loads its native
 * engine here; the stand-in has no engine and only keeps the application context for the other
 * stand-in classes.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }
}
