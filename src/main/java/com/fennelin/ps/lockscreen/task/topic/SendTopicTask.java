/*
 * Posts a new topic in parallel with other tasks and reports the outcome through a
 * SendTopicListener. send forwards the topic to SocialRequest.postTopic. handleResult then shows a
 * success or failure toast and calls onSuccess or onFailed, followed in both cases by onFinished.
 */
package com.fennelin.ps.lockscreen.task.topic;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.bean.CommonResponse;
import com.fennelin.ls.common.module.bean.social.TopicResponse.Topic;
import com.fennelin.ps.lockscreen.net.NetStatus;
import com.fennelin.ps.lockscreen.net.SocialRequest;
import com.fennelin.ps.lockscreen.task.ParallelAsyncTask;
import com.fennelin.ps.lockscreen.util.ResultCode;
import com.fennelin.ps.lockscreen.util.ToastUtils;

public class SendTopicTask extends ParallelAsyncTask {

    private SocialRequest api = new SocialRequest();
    /**
     * Held as a strong reference, unlike the reply tasks, so the listener stays reachable until
     * the task completes.
     */
    SendTopicListener listener;


    private Topic topic;

    @Override
    public Object doInBackground(Object[] params) {
        return send((String[]) params);
    }

    @Override
    public void onPostExecute(Object result) {
        handleResult((CommonResponse) result);
    }

    public SendTopicTask(Topic topic, SendTopicListener listener) {
        this.listener = listener;
        this.topic = topic;
    }


    public CommonResponse send(String... params) {
        return api.postTopic(topic);
    }

    public void handleResult(CommonResponse result) {
        super.onPostExecute(result);
        // With a null listener the result is ignored entirely, toast included.
        if (listener != null) {
            if (api.client.lastStatus == NetStatus.OK && result != null && ResultCode.isOk(result.status)) {
                ToastUtils.showToast("发送成功", AppConfig.getContext());
                listener.onSuccess();
            } else {
                ToastUtils.showResponseToast("发送失败", api.client.lastStatus, AppConfig.getContext(), result);
                listener.onFailed();
            }
            // Runs after either outcome, so callers can put shared cleanup here.
            listener.onFinished();
        }
    }


    public interface SendTopicListener {

        void onSuccess();

        void onFinished();

        void onFailed();
    }

}
