/*
 * Stand-in for ShareSDK's resource helper. getStringRes finds the app's string resource named
 * after a platform in lower case ("SinaWeibo" -> R.string.sinaweibo, "Wechat" -> wechat,
 * "WechatMoments" -> wechatmoments); 0 when there is none.
 */
package cn.sharesdk.framework.utils;

import android.content.Context;

import java.util.Locale;

public class R {

    public static int getStringRes(Context context, String name) {
        return context.getResources().getIdentifier(name.toLowerCase(Locale.US), "string", context.getPackageName());
    }
}
