/*
 * Receives the image upload result and either reports failure or sends the topic. A null response,
 * a non-zero status or an error broadcasts code 1 and stops the service. On success it copies the
 * uploaded keys into the topic and runs SendTopicTask with the listener it was given.
 */
package com.fennelin.ps.lockscreen.service;

import com.fennelin.ls.common.exception.ApiException;
import com.fennelin.ls.common.module.EmptyCallback;
import com.fennelin.ls.common.module.bean.common.image.UploadImgResponse;
import com.fennelin.ls.common.module.bean.social.TopicResponse;
import com.fennelin.ps.lockscreen.task.topic.SendTopicTask;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 上传图片回调
 */
class UploadCallback extends EmptyCallback {
    final ReleaseTopicService service;
    final TopicResponse.Topic topic;
    final HashMap resultMap;
    final ArrayList imagePaths;
    final SendTopicTask.SendTopicListener callback;

    UploadCallback(ReleaseTopicService service, TopicResponse.Topic topic, HashMap resultMap, ArrayList imagePaths, SendTopicTask.SendTopicListener callback) {
        this.service = service;
        this.topic = topic;
        this.resultMap = resultMap;
        this.imagePaths = imagePaths;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object object) {
        UploadImgResponse rsp = (UploadImgResponse) object;
        if (rsp == null || rsp.status != 0) {
            service.broadcastResult(1, resultMap, rsp);
            service.stopSelf();
        } else {
            // Requires at least two image paths, each with a result in resultMap. The first path's
            // key goes to cutImgIdsStr and the second's to imgKeys.
            topic.cutImgIdsStr = ((UploadImgResponse.OneImgUploadResponse) resultMap.get(imagePaths.get(0))).key;
            topic.imgKeys = ((UploadImgResponse.OneImgUploadResponse) resultMap.get(imagePaths.get(1))).key;
            new SendTopicTask(topic, callback).executeParallel(new String[0]);
        }
    }

    @Override
    public void onError(ApiException error) {
        // The error message is wrapped in a new response so that broadcast receivers get it under
        // "uploadImgResponse".
        UploadImgResponse rsp = new UploadImgResponse();
        rsp.msg = error.getError().localizedMessage;
        service.broadcastResult(1, resultMap, rsp);
        service.stopSelf();
    }
}
