/*
 * Offers an init entry point that currently does nothing with the given context.
 */
package com.fennelin.ps.lockscreen.util;

import android.content.Context;

public class LockScreenInitializer {
    public static void init(Context context) {
        // 当前无需初始化操作
    }
}
