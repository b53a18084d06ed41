/*
 * Builds the request URL once, in the constructor, that adds an image to the lock screen, and
 * parses the server's reply string with Gson into a CommonResponse.
 */
package com.fennelin.ls.common.module.common.image.request;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.bean.CommonResponse;
import com.google.gson.Gson;

public class ImgActionRequest extends BaseRequest {

    /**
     * Only the image id is passed through encodeUtf8; topicId and addType are appended as plain
     * integers, between the base and user parameters and the city parameter.
     */
    public ImgActionRequest(String id, int topicId, int addType) {
        this.url = AppConfig.ApiUrls.addLockScreenImgUrl
                + buildBaseParams() + buildUserParam()
                + "&imgId=" + encodeUtf8(id)
                + "&topicId=" + topicId
                + "&addType=" + addType
                + buildCityParam();
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    protected Object parseResponse(Object serverData) {
        return new Gson().fromJson((String) serverData, CommonResponse.class);
    }
}
