/*
 * Builds a URL on userInfoUrl carrying only the base params and udid. On response it parses a
 * UserInfo, saves it through UserManager and marks the internet fetch as successful.
 */
package com.fennelin.ls.common.module.common.user.request;

import com.fennelin.ls.common.AppConfig.ApiUrls;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.ls.common.module.common.user.UserManager;

public class UserLogoutRequest extends BaseRequest {

    public UserLogoutRequest() {
        // udid is the inherited field, so its value is whatever it holds once the superclass
        // constructor has run.
        buildUrl(udid);
    }

    private void buildUrl(String udid) {
        StringBuilder sb = new StringBuilder();
        sb.append(ApiUrls.userInfoUrl);
        sb.append(buildBaseParams());
        sb.append("&udid=" + udid);
        url = sb.toString();
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    protected Object parseResponse(Object raw) {
        UserInfo info = (UserInfo) parseJson(raw, UserInfo.class);
        UserManager.getInstance().saveUserInfo(info);
        UserManager.getInstance().getUserStore().setGetSuccessFromInternet(true);
        return info;
    }
}
