package com.fennelin.ps.lockscreen.service;

import com.fennelin.ls.common.module.bean.social.TopicResponse;
import com.fennelin.ps.lockscreen.task.topic.SendTopicTask;

import java.util.HashMap;

/**
 * 发布话题回调
 */
class ReleaseCallback implements SendTopicTask.SendTopicListener {
    final ReleaseTopicService service;
    final HashMap resultMap;
    final boolean shareWeibo;
    final boolean shareWechat;
    /**
     * Receives the image path chosen by the service and passes it on as the share image.
     */
    final String content;
    final TopicResponse.Topic topic;

    ReleaseCallback(ReleaseTopicService service, HashMap resultMap, boolean shareWeibo, boolean shareWechat, String content, TopicResponse.Topic topic) {
        this.service = service;
        this.resultMap = resultMap;
        this.shareWeibo = shareWeibo;
        this.shareWechat = shareWechat;
        this.content = content;
        this.topic = topic;
    }

    @Override
    public void onSuccess() {
        // Reports success first, then starts sharing. shareTopic is responsible for stopping the
        // service.
        service.broadcastResult(0, resultMap, null);
        service.shareTopic(shareWeibo, shareWechat, content, topic);
    }

    @Override
    public void onFinished() {
        // After a sent topic with sharing requested, the share queue stops the service instead.
        if (!shareWeibo && !shareWechat)
            service.stopSelf();
    }

    @Override
    public void onFailed() {
        service.broadcastResult(2, resultMap, null);
        // Nothing is shared after a failed send, so no share queue will stop the service.
        service.stopSelf();
    }
}
