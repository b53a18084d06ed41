/*
 * Stand-in for ShareSDK's entry class (a share/sign-in service). It hands out the stand-in
 * platforms by name once initSDK has run; it reaches no network service.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private static boolean initialized = false;

    public static void initSDK(Context context) {
        initialized = true;
    }

    /**
     * The platform of that name, or null before initSDK or for a name without a stand-in.
     */
    public static Platform getPlatform(Context context, String name) {
        if (!initialized) {
            return null;
        }
        if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo();
        } else if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        }
        return null;
    }
}
