/*
 * Opens a OnekeyShare dialog for an image and text and turns the platform's result into a toast.
 * share fills in a title, notification, text, image path and any cached location, and attaches a
 * ShareCallback. ShareCallback packs each success, error or cancel into a Message, with arg1 set
 * to 1, 2 or 3 and arg2 set to the action, and passes it to UIHandler. handleMessage then builds
 * the toast text and, only on success, sends a share report with the target platform and time.
 */
package com.fennelin.ps.lockscreen.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.utils.R;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.common.location.LocationInfo;
import com.fennelin.ls.common.module.common.location.LocationManager;
import com.fennelin.ls.library.imageedit.ImageEditParams;
import com.fennelin.share.data.ShareInfo;
import com.fennelin.util.log.Logger;

import java.util.HashMap;

public class ShareHelper {

    public static void share(String imgPath, String text, String imgUrl, Context context) {
        OnekeyShare oks = new OnekeyShare();
        // This one value is used as the notification title, the share title and the title in the
        // share report.
        String shareTitle = ImageEditParams.getInstance().getSourcePath();
        oks.setNotification(ImageEditParams.getInstance().getWidth(), shareTitle);
        oks.setTitle(shareTitle);
        oks.setText(text);
        oks.setImagePath(imgPath);

        // Results go through ShareCallback, which reports them as a toast and a share done as a
        // share report.
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setShareTitle(shareTitle);
        shareInfo.setShareContent(text);
        // imgUrl goes only into the report; the dialog itself uses the local imgPath.
        shareInfo.setShareImage(imgUrl);
        oks.setCallback(new ShareCallback(shareInfo));

        // 有缓存的位置时附带经纬度
        LocationInfo cacheLocation = LocationManager.getInstance().getCachedLocation(context);
        if (null != cacheLocation) {
            // Coordinates are narrowed from the cached values to float, as OnekeyShare takes them.
            oks.setLatitude((float) cacheLocation.latitude);
            oks.setLongitude((float) cacheLocation.longitude);
        }

        oks.setSilent(true);
        // 启动分享
        oks.show(context);
    }

    static class ShareCallback implements Handler.Callback, PlatformActionListener {
        /**
         * Filled in by share; the success branch adds the target and the time before sending it.
         */
        private final ShareInfo shareInfo;

        public ShareCallback(ShareInfo shareInfo) {
            this.shareInfo = shareInfo;
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            Message msg = new Message();
            // arg1 carries the outcome that handleMessage switches on (1 success, 2 error, 3
            // cancel), and obj carries the platform.
            msg.arg1 = 1;
            msg.arg2 = action;
            msg.obj = platform;
            // The result is not handled here but passed through UIHandler with this object as
            // callback, so the toast and report happen in handleMessage.
            UIHandler.sendMessage(msg, this);
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            // The stack trace is only logged; the toast just says the share failed.
            Logger.log("sharesdktag", Logger.getStackTraceString(t));
            Message msg = new Message();
            msg.arg1 = 2;
            msg.arg2 = action;
            msg.obj = platform;
            UIHandler.sendMessage(msg, this);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            Message msg = new Message();
            msg.arg1 = 3;
            msg.arg2 = action;
            msg.obj = platform;
            UIHandler.sendMessage(msg, this);
        }

        // 提示分享结果的
        @Override
        public boolean handleMessage(Message msg) {
            Platform pf = (Platform) msg.obj;

            String msgStr = "分享到" + getPlatformLabel(pf);
            // An arg1 outside 1 to 3 leaves the text as "分享到" plus the label, which is still
            // logged and shown.
            switch (msg.arg1) {
                case 1:
                    msgStr += "成功";
                    shareInfo.setShareTarget(pf.getName());
                    // Share time is the current epoch milliseconds as a decimal string.
                    shareInfo.setShareTime(String.valueOf(System.currentTimeMillis()));
                    ShareInfo.sendShareInfo(shareInfo, AppConfig.getContext());
                    break;
                case 2:
                    msgStr += "失败";
                    break;
                case 3:
                    msgStr += "取消";
                    break;
            }

            Logger.log("sharesdktag", msgStr);
            ToastUtils.showToast(msgStr, AppConfig.getContext());
            // Returning true marks the message as handled.
            return true;
        }

        private String getPlatformLabel(Platform pf) {
            // A null platform or name gives an empty label, so the toast reads, for example,
            // "分享到成功".
            if (null == pf) {
                return "";
            }

            String name = pf.getName();
            if (null == name) {
                return "";
            }

            // The platform name is used as a string resource name to find its display label.
            int resId = R.getStringRes(AppConfig.getContext(), pf.getName());
            return AppConfig.getContext().getString(resId);
        }
    }
}
