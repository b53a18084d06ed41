/*
 * Loads a page of topics of a given type for a user and device id off the main thread. It then
 * hands the response and the last network status to a softly held TopicListener. Unlike the other
 * tasks here, it does no success check and shows no toast; the listener decides how to treat a
 * null response or a failed status. The short constructor starts at page 0 with the current user's
 * id and the ImageEditParams temp path as udid.
 */
package com.fennelin.ps.lockscreen.task.topic;

import com.fennelin.ls.common.module.bean.social.TopicResponse;
import com.fennelin.ls.common.module.common.user.UserManager;
import com.fennelin.ls.library.imageedit.ImageEditParams;
import com.fennelin.ps.lockscreen.net.NetStatus;
import com.fennelin.ps.lockscreen.net.SocialRequest;
import com.fennelin.ps.lockscreen.task.ParallelAsyncTask;

import java.lang.ref.SoftReference;

public class LoadTopicTask extends ParallelAsyncTask {

    private SocialRequest api = new SocialRequest();

    SoftReference<TopicListener> listener;

    private int type;
    private int page;
    private long userId;
    private String udid;


    @Override
    public Object doInBackground(Object[] params) {
        return load((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((TopicResponse) result);
    }


    public LoadTopicTask(TopicListener listener, int type) {
        this(listener, type, 0, UserManager.getInstance().getUserInfo().userId, ImageEditParams.getInstance().getTempPath());
    }

    public LoadTopicTask(TopicListener listener, int type, int page, long userId, String udid) {
        this.type = type;
        this.udid = udid;
        this.page = page;
        this.userId = userId;

        this.listener = new SoftReference<>(listener);
    }

    /**
     * Only matters before execution, since load reads page when doInBackground runs.
     */
    public void setPage(int page) {
        this.page = page;
    }

    public TopicResponse load(String... params) {
        return api.fetchTopics(type, page, userId, udid);
    }

    protected void handleResult(TopicResponse result) {
        super.onPostExecute(result);
        TopicListener topicsLoaded = listener.get();
        if (topicsLoaded != null)
            topicsLoaded.onTopicsLoaded(result, api.client.lastStatus);
    }


    public interface TopicListener {

        void onTopicsLoaded(TopicResponse response, NetStatus status);

    }

}
