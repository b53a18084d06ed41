/*
 * Static helpers over one SharedPreferences file named SP_LockScreen, reached each time through
 * the application context held by AppConfig. Writes use commit, which saves synchronously and
 * blocks the calling thread until the data is written. Reads return the given or built-in default
 * when the key is missing.
 */
package com.fennelin.plugin.lockscreen.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennelin.ls.common.AppConfig;

public class PrefsUtils {
    private static Context getAppContext() {
        return AppConfig.getContext();
    }

    public static SharedPreferences getPrefs() {
        // Each call goes back to getSharedPreferences, which returns the same cached instance for
        // a given name within a process.
        return getAppContext().getSharedPreferences("SP_LockScreen", Context.MODE_APPEND);
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putString(key, value);
        edit.commit();
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putLong(key, value);
        edit.commit();
    }

    public static String getString2(String key) {
        // Returns null when the key is absent.
        return getPrefs().getString(key, null);
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public static boolean getBoolean2(String key) {
        // A missing key reads as false, whereas the OPEN_LOCK_SCREEN checks use
        // getBooleanOrDefault with true.
        return getPrefs().getBoolean(key, false);
    }

    public static boolean getBooleanOrDefault(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }


    public static long getLong2(String key, long defaultValue) {
        // Behaves the same as getPrefs().getLong, including the caller-supplied default.
        return getPrefs().getLong(key, defaultValue);
    }
}
