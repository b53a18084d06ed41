/*
 * Stand-in for Baidu's internal system-info holder; s() gives the host app's package name.
 */
package com.baidu.platform.comapi.d;

import android.content.Context;

import com.baidu.mapapi.SDKInitializer;

public class c_2 {

    public static String s() {
        Context context = SDKInitializer.getContext();
        return context == null ? "" : context.getPackageName();
    }
}
