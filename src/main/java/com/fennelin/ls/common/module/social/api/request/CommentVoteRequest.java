/*
 * Comment vote request whose full URL is built once in the constructor from the praise endpoint,
 * common params, comment id, flag and user params; the reply is parsed into CommonResponse.
 */
package com.fennelin.ls.common.module.social.api.request;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.bean.CommonResponse;

/**
 * 吐槽点赞
 * 
 */
public class CommentVoteRequest extends BaseRequest {

    public CommentVoteRequest(int flag, int cid) {
        url = AppConfig.ApiUrls.submitPraiseUrl + buildBaseParams() + "&commentId=" + cid + "&flag=" + flag
                + buildUserParam();
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    protected Object parseResponse(Object result) {
        return parseJson(result, CommonResponse.class);
    }

}
