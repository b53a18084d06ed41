/*
 * Fetches one page of replies for a topic on a background thread and reports the outcome to a
 * listener held through a SoftReference. doInBackground delegates to fetch, which calls
 * SocialRequest with the page size, topic id and page given at construction. onPostExecute casts
 * the result and hands it to handleResult. Success needs both an OK network status and an OK
 * result code; otherwise a failure toast is shown and onFailed receives the network status.
 */
package com.fennelin.ps.lockscreen.task.reply;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.bean.social.ReplyListResponse;
import com.fennelin.ps.lockscreen.net.NetStatus;
import com.fennelin.ps.lockscreen.net.SocialRequest;
import com.fennelin.ps.lockscreen.task.ParallelAsyncTask;
import com.fennelin.ps.lockscreen.util.ResultCode;
import com.fennelin.ps.lockscreen.util.ToastUtils;

import java.lang.ref.SoftReference;

public class LoadReplyListTask extends ParallelAsyncTask {

    private SocialRequest api = new SocialRequest();

    /**
     * A soft reference, so the task does not keep the caller reachable; once it is cleared,
     * results are dropped with no toast.
     */
    private SoftReference<ReplyListListener> listener;
    private int topicId;

    private int pageSize;
    private int page;

    public LoadReplyListTask(ReplyListListener listener, int topicId, int pageSize, int page) {
        this.listener = new SoftReference<>(listener);

        this.topicId = topicId;
        this.pageSize = pageSize;
        this.page = page;

    }

    public ReplyListResponse fetch(String... params) {
        return api.fetchReplies(pageSize, topicId, page);
    }

    public void handleResult(ReplyListResponse result) {
        super.onPostExecute(result);
        ReplyListListener replyList = listener.get();
        if (replyList != null) {
            if (api.client.lastStatus == NetStatus.OK && result != null && ResultCode.isOk(result.status))
                replyList.onLoaded(result);
            else {
                // A null response falls back to ResultCode.ERROR's code for the toast.
                ToastUtils.showResultToast("获取失败", api.client.lastStatus, result != null ? result.status : ResultCode.ERROR.code,
                        AppConfig.getContext());
                replyList.onFailed(api.client.lastStatus);
            }
        }
    }

    @Override
    public Object doInBackground(Object[] params) {
        return fetch((String[]) params);
    }

    @Override
    public void onPostExecute(Object result) {
        handleResult((ReplyListResponse) result);
    }

    public interface ReplyListListener {
        public void onLoaded(ReplyListResponse response);

        public void onFailed(NetStatus status);
    }

}
