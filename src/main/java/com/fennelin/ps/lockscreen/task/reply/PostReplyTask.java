/*
 * Posts a reply to a topic behind a loading dialog and notifies a listener when the server accepts
 * it. The constructor builds the whole Reply up front from the content, the current user and the
 * cached location. The reply is addressed to the reply being answered, or to the topic author when
 * none is given. submit then sends it with the topic id and replyId from a worker thread.
 * handleResult shows a success or failure toast and, only on success, passes the locally built
 * Reply to the listener, which is held softly and skipped once cleared.
 */
package com.fennelin.ps.lockscreen.task.reply;

import android.app.Activity;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.bean.CommonResponse;
import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.ls.common.module.bean.social.TopicResponse.Reply;
import com.fennelin.ls.common.module.bean.social.TopicResponse.Topic;
import com.fennelin.ls.common.module.common.location.LocationInfo;
import com.fennelin.ls.common.module.common.location.LocationManager;
import com.fennelin.ls.common.module.common.user.UserManager;
import com.fennelin.ls.library.imageedit.ImageEditParams;
import com.fennelin.ps.lockscreen.net.NetStatus;
import com.fennelin.ps.lockscreen.net.SocialRequest;
import com.fennelin.ps.lockscreen.task.DialogAsyncTask;
import com.fennelin.ps.lockscreen.util.ResultCode;
import com.fennelin.ps.lockscreen.util.ToastUtils;

import java.lang.ref.SoftReference;

public class PostReplyTask extends DialogAsyncTask {

    private SocialRequest api = new SocialRequest();
    SoftReference<ReplyPostedListener> listener;

    private Reply reply;

    private Topic topic;

    @Override
    public Object doInBackground(Object[] params) {
        return submit((String[]) params);
    }

    @Override
    public void onPostExecute(Object result) {
        handleResult((CommonResponse) result);
    }

    public PostReplyTask(Activity activity, String content, ReplyPostedListener listener, Topic topic, Reply def) {
        super(activity);
        this.loadingMessage = "回复中";
        // Soft reference: if the listener is collected before the post finishes, neither the toast
        // nor the callback happens.
        this.listener = new SoftReference<>(listener);

        this.topic = topic;

        // Uses only the cached location, so construction never waits for a fix; with no cached
        // value, city stays empty.
        LocationInfo locationInfo = LocationManager.getInstance().getCachedLocation(activity);

        reply = new Reply();
        // Client-side timestamp; the listener receives this locally built Reply, not one returned
        // by the server.
        reply.time = System.currentTimeMillis();
        reply.content = content;
        UserInfo user = UserManager.getInstance().getUserInfo();
        reply.userName = user.userName;
        reply.gender = user.gender;
        reply.city = locationInfo != null ? locationInfo.city : "";
        reply.udid = ImageEditParams.getInstance().getTempPath();
        reply.userIcon = user.userIcon;
        // def is the reply being answered, and its author becomes the @ target; otherwise the
        // topic author does.
        if (def != null) {
            reply.atUdid = def.udid;
            reply.atUserName = def.userName;
            reply.atUserId = def.userId;
        } else {
            reply.atUdid = topic.udid;
            reply.atUserName = topic.userName;
            reply.atUserId = topic.userId;
        }
        // replyId 0 is sent when answering the topic itself rather than another reply.
        reply.replyId = def != null ? def.id : 0;
    }

    public CommonResponse submit(String... params) {
        return api.postReply(reply, topic.id, reply.replyId);
    }

    public void handleResult(CommonResponse result) {
        // Calls the base onPostExecute directly, because this class overrides onPostExecute to
        // route here and DialogAsyncTask's own post-execute handling must still run.
        super.onPostExecute(result);
        ReplyPostedListener replyPosted = listener.get();
        if (replyPosted != null) {
            if (api.client.lastStatus == NetStatus.OK && result != null && ResultCode.isOk(result.status)) {
                ToastUtils.showToast("回复成功", AppConfig.getContext());
                replyPosted.onReplyPosted(reply);
            } else
                ToastUtils.showResponseToast("回复失败", api.client.lastStatus, AppConfig.getContext(), result);
        }
    }


    public interface ReplyPostedListener {
        public void onReplyPosted(Reply reply);
    }

}
