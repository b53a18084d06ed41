/*
 * Paged list request whose URL is fixed at construction, with the page number appended after the
 * common and user params; the reply is parsed into SupportListResponse.
 */
package com.fennelin.ls.common.module.social.api.request;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.bean.social.SupportListResponse;

/**
 * 点赞最多吐槽列表
 * 
 */
public class SupportListRequest extends BaseRequest {

    public SupportListRequest(int page) {
        url = AppConfig.ApiUrls.supportListUrl + buildBaseParams() + buildUserParam() + "&page=" + page;
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    protected Object parseResponse(Object result) {
        return parseJson(result, SupportListResponse.class);
    }

}
