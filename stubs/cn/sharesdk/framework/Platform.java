/*
 * Stand-in for ShareSDK's Platform (one share/sign-in service such as Weibo or WeChat). There is
 * no service behind it: share and followFriend answer the listener at once on the caller's
 * thread, onComplete with an empty result, or onError when the image to share is missing.
 */
package cn.sharesdk.framework;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public abstract class Platform {

    public static final int SHARE_IMAGE = 2;

    /** Action codes handed to the listener. */
    static final int ACTION_SHARE = 9;
    static final int ACTION_FOLLOWING_USER = 6;

    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        Log.i("ShareSDK", getName() + " share: text=" + params.text + ", image=" + params.imagePath);
        if (listener == null) {
            return;
        }
        if (params.imagePath != null && !new File(params.imagePath).exists()) {
            listener.onError(this, ACTION_SHARE, new FileNotFoundException(params.imagePath));
        } else {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    public void followFriend(String account) {
        Log.i("ShareSDK", getName() + " follow: " + account);
        if (listener != null) {
            listener.onComplete(this, ACTION_FOLLOWING_USER, new HashMap<String, Object>());
        }
    }

    /**
     * What to share; the platforms' ShareParams extend it.
     */
    public static class ShareParams {
        public String title;
        public String text;
        public String imagePath;
        public float latitude;
        public float longitude;
        public int shareType;
    }
}
