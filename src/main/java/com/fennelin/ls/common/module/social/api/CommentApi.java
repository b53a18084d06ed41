/*
 * Entry point for comment actions. Each public method builds a request object and sends it as a
 * GET through an executor that RequestExecutorFactory creates afresh on every call, passing the
 * callback along.
 */
package com.fennelin.ls.common.module.social.api;

import com.fennelin.ls.common.constant.HttpMethod;
import com.fennelin.ls.common.request.RequestExecutorFactory;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.ResponseCallback;
import com.fennelin.ls.common.module.social.api.request.CommentVoteRequest;
import com.fennelin.ls.common.module.social.api.request.SupportListRequest;

/**
 * 吐槽接口
 * 
 */
public class CommentApi {

    /**
     * 发送请求方式
     * 
     * @param request
     * @param method
     * @param callback
     */
    private void sendRequest(BaseRequest request, HttpMethod method, ResponseCallback callback) {
        RequestExecutorFactory.create().execute(request, method, callback);
    }

    /**
     * Get请求
     * 
     * @param request
     * @param callback
     */
    private void sendGetRequest(BaseRequest request, ResponseCallback callback) {
        sendRequest(request, HttpMethod.GET, callback);
    }

    /**
     * 评论点赞
     * 
     * @param cid
     * @param callback
     */
    public void praiseComment(int cid, ResponseCallback callback) {
        // Flag 1 marks a praise, and flag 0 in cancelPraise withdraws it. Both go to the same
        // endpoint through CommentVoteRequest.
        sendGetRequest(new CommentVoteRequest(1, cid), callback);
    }

    /**
     * 评论取消点赞
     * 
     * @param cid
     * @param callback
     */
    public void cancelPraise(int cid, ResponseCallback callback) {
        sendGetRequest(new CommentVoteRequest(0, cid), callback);
    }

    /**
     * 吐槽最热列表
     * 
     * @param page
     * @param callback
     */
    public void loadSupportList(int page, ResponseCallback callback) {
        // page goes into the query unchanged, with no range check here.
        sendGetRequest(new SupportListRequest(page), callback);
    }

}
