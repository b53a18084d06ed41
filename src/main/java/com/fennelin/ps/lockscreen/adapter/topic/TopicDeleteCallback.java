/*
 * Receives the result of a delete request started from a TopicAdapter row. On failure it shows a
 * "删除失败" toast built from the network status and the response. On success it starts that row's
 * removal animation, using the view parent recorded at click time to find the row.
 */
package com.fennelin.ps.lockscreen.adapter.topic;

import android.view.ViewParent;

import com.fennelin.ls.common.module.bean.CommonResponse;
import com.fennelin.ls.common.module.bean.social.TopicResponse;
import com.fennelin.ps.lockscreen.net.NetStatus;
import com.fennelin.ps.lockscreen.task.topic.SubmitTask;
import com.fennelin.ps.lockscreen.util.ToastUtils;

class TopicDeleteCallback implements SubmitTask.SubmitListener {
    final TopicAdapter adapter;
    final ViewParent parent;
    final TopicResponse.Topic topic;

    TopicDeleteCallback(TopicAdapter adapter, ViewParent parent, TopicResponse.Topic topic) {
        this.adapter = adapter;
        this.parent = parent;
        this.topic = topic;
    }

    @Override
    public void onFailure(NetStatus status, CommonResponse response) {
        ToastUtils.showResponseToast("删除失败", status, adapter.getContext(), response);
    }

    @Override
    public void onSuccess() {
        adapter.playRemoveAnimation(parent.getParent(), topic);
    }
}
