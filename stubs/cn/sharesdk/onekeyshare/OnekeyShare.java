/*
 * Stand-in for ShareSDK's OnekeyShare (its ready-made share panel). show() lists the stand-in
 * platforms in a plain dialog; the one picked shares the set title, text, image and location at
 * once, and its result goes to the callback. The stand-in has no edit page, so silent mode changes
 * nothing.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.R;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

    private static final String[] PLATFORMS = { SinaWeibo.NAME, Wechat.NAME, WechatMoments.NAME };

    private int notificationIcon;
    private String notificationTitle;
    private String title;
    private String text;
    private String imagePath;
    private float latitude;
    private float longitude;
    private boolean silent;
    private PlatformActionListener callback;

    public void setNotification(int icon, String title) {
        this.notificationIcon = icon;
        this.notificationTitle = title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(final Context context) {
        String[] labels = new String[PLATFORMS.length];
        for (int i = 0; i < PLATFORMS.length; i++) {
            int resId = R.getStringRes(context, PLATFORMS[i]);
            labels[i] = resId > 0 ? context.getString(resId) : PLATFORMS[i];
        }
        // The notification icon and title become this dialog's icon and title; in ShareSDK they
        // are the status-bar notification shown while a share runs.
        new AlertDialog.Builder(context)
                .setIcon(notificationIcon)
                .setTitle(notificationTitle)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(context, PLATFORMS[which]);
                    }
                })
                .show();
    }

    private void share(Context context, String platformName) {
        Platform platform = ShareSDK.getPlatform(context, platformName);
        Platform.ShareParams params = new Platform.ShareParams();
        params.title = title;
        params.text = text;
        params.imagePath = imagePath;
        params.latitude = latitude;
        params.longitude = longitude;
        params.shareType = imagePath != null ? Platform.SHARE_IMAGE : 0;
        platform.setPlatformActionListener(callback);
        platform.share(params);
    }
}
