/*
 * Caches one update offer in the VersionPreference file, tagged with the installed version code at
 * write time, plus a separate newAppVersion integer. readVersion uses the tag to decide whether
 * the stored offer still applies.
 */
package com.fennelin.ls.common.module.common.version;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.bean.common.version.Version;

public class VersionStore {
    public SharedPreferences getPreferences() {
        return AppConfig.getContext().getSharedPreferences("VersionPreference", Context.MODE_APPEND);
    }

    public void writeVersion(Version version) {
        Editor editor = getPreferences().edit();
        // The installed code is stored with the offer so readVersion can tell which install wrote
        // it.
        int saveVersionCode = AppConfig.getInt("VERSION_CODE",0);
        editor.putInt("updateVersionCode", version.versionCode);
        editor.putString("updateDesc", version.desc);
        editor.putString("updatefileName", version.fileName);
        editor.putString("updateDownloadUrl", version.downloadUrl);
        editor.putInt("updateSaveVersionCode", saveVersionCode);
        editor.putBoolean("updateForbiddenUpdate", version.forbiddenUpdate);
        editor.commit();
    }


    // Only returns the stored update info if it was saved by the currently installed version
    public Version readVersion() {
        SharedPreferences preferences = getPreferences();
        int versionCode = AppConfig.getInt("VERSION_CODE",0);
        Version version = null;
        int saveVersion = preferences.getInt("updateSaveVersionCode", 0);
        // For example, an offer saved while running 12 and read while running 13 gives null. One
        // saved and read under 12 with stored versionCode 15 gives newer true. With no entry and
        // VERSION_CODE 0, both defaults are 0, so an empty Version comes back.
        if (saveVersion==versionCode){
            version = new Version();
            version.versionCode = preferences.getInt("updateVersionCode", 0);
            version.fileName = preferences.getString("updatefileName", "");
            version.downloadUrl = preferences.getString("updateDownloadUrl", "");
            version.newer = versionCode < version.versionCode;
            version.forbiddenUpdate = preferences.getBoolean("updateForbiddenUpdate",false);
            version.desc = preferences.getString("updateDesc", "");
        }
        return version;
    }

    /**
     * Kept apart from the offer keys, so writeVersion and readVersion never touch it;
     * readNewAppVersion gives 0 when nothing has been recorded.
     */
    public void writeNewAppVersion(int versionCode) {
        getPreferences().edit().putInt("newAppVersion", versionCode).commit();
    }

    public int readNewAppVersion() {
        return getPreferences().getInt("newAppVersion", 0);
    }

}
