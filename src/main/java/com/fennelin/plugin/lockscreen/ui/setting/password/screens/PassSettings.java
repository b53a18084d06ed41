/*
 * Static access to the stored lock settings: password, password type and a saved time, read from
 * and written to preferences under fixed keys. Saving a password writes the type first, then the
 * password, and then dispatches an event message with code 29.
 */
package com.fennelin.plugin.lockscreen.ui.setting.password.screens;

import android.text.TextUtils;

import com.fennelin.plugin.lockscreen.util.PrefsUtils;
import com.fennelin.util.event.EventBus;
import com.fennelin.util.event.EventMessage;

public class PassSettings {
    public static long lockTimeout;
    public static int passwordLength;

    static {
        passwordLength = 6;

        // Evaluates to 60000.
        lockTimeout = (60000L * 1L);
    }

    public static String getPassword() {
        return PrefsUtils.getStringOrDefault("LOCKSCREEN_PASSWORD", null);
    }

    public static PassType getPassType() {
        String str = PrefsUtils.getStringOrDefault("PASS_TYPE", null);
        PassType passType;
        // With no stored type, a stored password is treated as NUMBER, and that type is written
        // back so later calls read it directly. When neither a type nor a password is stored, the
        // result is NONE.
        if (TextUtils.isEmpty(str))
            if (!TextUtils.isEmpty(getPassword())) {
                PrefsUtils.putString("PASS_TYPE", PassType.NUMBER.name());
                passType = PassType.NUMBER;
            } else {
                passType = PassType.NONE;
            }
        else
            passType = PassType.valueOf(str);
        return passType;
    }

    public static void savePassword(PassType passType, String password) {
        PrefsUtils.putString("PASS_TYPE", passType.name());
        PrefsUtils.putString("LOCKSCREEN_PASSWORD", password);
        EventBus.getInstance().dispatch(new EventMessage(29, null));
    }

    public static void setPasswordTime(long time) {
        PrefsUtils.putLong("LOCKSCREEN_PASSWORD_TIME", time);
    }

    public static long getPasswordTime() {
        // Returns -1 when no time has been stored.
        return PrefsUtils.getLong2("LOCKSCREEN_PASSWORD_TIME", -1L);
    }

    public enum PassType {
        NONE("无密码"), NUMBER("数字密码"), PATTERN("图形密码");
        public String label;

        private PassType(String label) {
            this.label = label;
        }
    }
}
