/*
 * Requests the image list. The URL holds the base parameters and an optional version, and the
 * reply string is parsed with Gson into an ImgResponse.
 */
package com.fennelin.ls.common.module.common.image.request;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse;
import com.google.gson.Gson;

public class ImgRequest extends BaseRequest {

    public ImgRequest(int ver) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(AppConfig.ApiUrls.imgListUrl);
        stringBuilder.append(buildBaseParams());
        // ver is sent only when positive. For example, ver 0 gives imgListUrl plus the base
        // parameters, and ver 5 adds "&ver=5".
        if (ver > 0) {
            stringBuilder.append("&ver=" + ver);
        }
        this.url = stringBuilder.toString();
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    protected Object parseResponse(Object serverData) {
        return new Gson().fromJson((String) serverData, ImgResponse.class);
    }
}
