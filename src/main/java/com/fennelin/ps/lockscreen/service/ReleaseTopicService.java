/*
 * Runs the release of one topic in the background. onStartCommand reads the images, share flags,
 * topic and any earlier upload results from the intent, uploads only the images that still lack a
 * result, and then sends the topic. ReleaseCallback and UploadCallback report back through
 * broadcastResult, which sends a local "releaseTopicFinish" broadcast carrying a code. After a
 * successful send, shareTopic queues the Weibo and WeChat Moments share tasks. The service stops
 * itself on failure, when there is nothing to share, or when the share queue reaches StopCallback.
 */
package com.fennelin.ps.lockscreen.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.bean.common.image.UploadImgResponse;
import com.fennelin.ls.common.module.bean.social.TopicResponse;
import com.fennelin.ls.common.module.common.image.ImageManager;
import com.fennelin.ls.common.module.common.location.LocationInfo;
import com.fennelin.ls.common.module.common.location.LocationManager;
import com.fennelin.ls.library.imageedit.ImageEditParams;
import com.fennelin.plugin.lockscreen.util.PrefsUtils;
import com.fennelin.ps.lockscreen.service.share.FollowFriendTask;
import com.fennelin.ps.lockscreen.service.share.ShareAction;
import com.fennelin.ps.lockscreen.service.share.ShareResultHandler;
import com.fennelin.ps.lockscreen.service.share.ShareTask;
import com.fennelin.ps.lockscreen.service.share.ToastShareHandler;
import com.fennelin.ps.lockscreen.service.share.WeiboFollowHandler;
import com.fennelin.ps.lockscreen.task.topic.SendTopicTask;
import com.fennelin.util.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class ReleaseTopicService extends Service {
    /**
     * Set in onCreate, and broadcastResult relies on it, so results can only be sent once the
     * service has been created.
     */
    private LocalBroadcastManager mLocalBroadcastManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound, so all work arrives
        // through onStartCommand.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    /**
     * Codes used here are 0 for topic sent, 1 for image upload failed, and 2 for topic send failed
     * or onStartCommand threw. Both resultMap and rsp may be null, as in the exception path.
     */
    final void broadcastResult(int code, HashMap<String, UploadImgResponse.OneImgUploadResponse> resultMap, UploadImgResponse rsp) {
        Logger.d("sendBroadCast " + code);
        Intent intent = new Intent("releaseTopicFinish");
        intent.putExtra("releaseResponseCode", code);
        intent.putExtra("resultMap", resultMap);
        intent.putExtra("uploadImgResponse", rsp);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Any exception here is caught, logged and reported as a failed send (2), and the
            // service stops; START_NOT_STICKY is always returned.
            String action = intent.getAction();
            Logger.d("start with action:" + action);
            if ("releaseTopic".equals(action)) {
                // intent params
                ArrayList<String> imgs = intent.getStringArrayListExtra("imgs");
                int shareFlag = intent.getIntExtra("shareFlag", 0);
                // Bit 1 requests Weibo and bit 2 requests WeChat Moments, so shareFlag 3 asks for
                // both and shareFlag 2 asks only for WeChat.
                boolean shareWeiboTmp = (shareFlag & 1) != 0;
                boolean shareWechatTmp = (shareFlag & 2) != 0;
                // The first image, or an empty string when there is none, is the image shareTopic
                // attaches. An empty path gives a text-only Weibo share and no WeChat share.
                final String path = imgs != null && !imgs.isEmpty() ? imgs.get(0) : "";
                final TopicResponse.Topic topic = (TopicResponse.Topic) intent.getSerializableExtra("comment");
                // Holds upload results keyed by image path. UploadCallback later reads each
                // image's key from this same map.
                HashMap resultMap = (HashMap) intent.getSerializableExtra("resultMap");
                if (resultMap == null) {
                    resultMap = new HashMap();
                }

                // need upload
                ArrayList<String> uploadImgs = new ArrayList<String>();
                if (imgs != null) {
                    uploadImgs.addAll(imgs);
                }
                // Only paths without a result remain. With imgs [a, b] and a already in resultMap,
                // only b is uploaded. If every image already has a result, the topic is sent
                // directly.
                uploadImgs.removeAll(resultMap.keySet());

                ReleaseCallback sendCallback = new ReleaseCallback(this, resultMap, shareWeiboTmp, shareWechatTmp, path, topic);
                if (uploadImgs.isEmpty()) {
                    new SendTopicTask(topic, sendCallback).executeParallel(new String[0]);
                } else {
                    UploadCallback callback = new UploadCallback(this, topic, resultMap, imgs, sendCallback);
                    ImageManager.getInstance().uploadImagesAsync(uploadImgs, 1, resultMap, callback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            broadcastResult(2, null, null);
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    /**
     * Builds a list of share tasks and passes that same list to each handler, then runs the first
     * task. The Weibo text comes from topic.content, while imagePath is the local image file.
     */
    final void shareTopic(boolean shareWeiboTmp, boolean shareWechatTmp, final String imagePath, final TopicResponse.Topic topic) {
        final LinkedList<ShareTask> tasks = new LinkedList<ShareTask>();
        // share to weibo
        if (shareWeiboTmp) {
            // A missing platform is only logged, so the other share can still be queued.
            final Platform weibo = ShareSDK.getPlatform(ReleaseTopicService.this, SinaWeibo.NAME);
            if (weibo == null) {
                Log.e("sharesdktag", "weibo == null");
            } else {
                // share image to weibo
                final SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                StringBuilder shareTextBuilder = new StringBuilder();
                shareTextBuilder.append(topic.content);
                shareTextBuilder.append("(").append("通过");
                shareTextBuilder.append("#").append(AppConfig.getString("APPNAME")).append("美图分享#");
                shareTextBuilder.append("客户端分享").append(")");
                sp.text = shareTextBuilder.toString();
                if (!TextUtils.isEmpty(imagePath)) {
                    sp.imagePath = imagePath;
                }
                // latlon
                LocationInfo cachedLocation = LocationManager.getInstance().getCachedLocation(this);
                // Location is attached only when a cached one exists, and its coordinates are
                // narrowed to float.
                if (cachedLocation != null) {
                    sp.latitude = (float) cachedLocation.latitude;
                    sp.longitude = (float) cachedLocation.longitude;
                }
                tasks.add(new ShareAction(weibo, sp, new ToastShareHandler(tasks, "weiboShare")));

                // follow the weibo account if not followed yet
                String weiboFollowIdUrl = ImageEditParams.getInstance().getOutputPath();
                if (!TextUtils.isEmpty(weiboFollowIdUrl)) {
                    if (!PrefsUtils.getBooleanOrDefault("WEI_BO_FOLLOW_ID_PREFIX" + weiboFollowIdUrl, false)) {
                        FollowFriendTask followTask = new FollowFriendTask(weibo, weiboFollowIdUrl, new WeiboFollowHandler(tasks, "weiboFollow", weiboFollowIdUrl));
                        tasks.add(followTask);
                    }
                }
            }
        }
        // share to wechat moment
        if (shareWechatTmp) {
            Platform wm = ShareSDK.getPlatform(ReleaseTopicService.this, WechatMoments.NAME);
            if (wm == null) {
                Log.e("sharesdktag", "WechatMoments == null");
            } else {
                // WeChat Moments receives an image-only share, so nothing is queued for it without
                // an image.
                if (!TextUtils.isEmpty(imagePath)) {
                    Wechat.ShareParams sp = new Wechat.ShareParams();
                    sp.imagePath = imagePath;
                    sp.shareType = Platform.SHARE_IMAGE;
                    tasks.add(new ShareAction(wm, sp, new ShareResultHandler(tasks, "weixinShare")));
                }
            }
        }
        // StopCallback goes last so the queue ends by stopping the service. With no tasks,
        // stopSelf runs at once, because ReleaseCallback.onFinished leaves stopping to this method
        // whenever sharing was requested.
        if (!tasks.isEmpty()) {
            tasks.add(new StopCallback(this));
            ShareTask task = tasks.poll();
            if (task != null) {
                task.execute();
            }
        } else {
            stopSelf();
        }
    }
}
