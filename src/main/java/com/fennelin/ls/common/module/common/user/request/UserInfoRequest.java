/*
 * Builds the GET URL for one user's profile, keyed by udid and userId, once in the constructor,
 * and parses the JSON reply into a UserInfo without saving it.
 */
package com.fennelin.ls.common.module.common.user.request;

import com.fennelin.ls.common.AppConfig.ApiUrls;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;

public class UserInfoRequest extends BaseRequest {

    public UserInfoRequest(String udid, long userId) {
        StringBuilder url = new StringBuilder();
        // udid and userId are appended without encoding; a userId of 0 is still sent as userId=0.
        url.append(ApiUrls.oneUserInfoUrl).append(buildBaseParams()).append("&udid=" + udid).append("&userId=" + userId).append(buildCityParam());
        this.url = url.toString();
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    protected Object parseResponse(Object raw) {
        UserInfo info = (UserInfo) parseJson(raw, UserInfo.class);
        return info;
    }

}
