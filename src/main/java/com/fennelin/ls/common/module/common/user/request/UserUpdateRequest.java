/*
 * Sends the caller's edited profile to the server as query parameters and merges the server's
 * answer back into that same UserInfo. The constructor keeps a reference to the caller's object,
 * so parseResponse changes it in place. The merged object is saved through UserManager only when
 * status equals ResultCode.OK.
 */
package com.fennelin.ls.common.module.common.user.request;

import android.text.TextUtils;

import com.fennelin.ls.common.AppConfig.ApiUrls;
import com.fennelin.ls.common.constant.ResultCode;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.ls.common.module.common.user.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UserUpdateRequest extends BaseRequest {
    private UserInfo userInfo;

    public UserUpdateRequest(UserInfo info) {
        this.userInfo = info;

        StringBuilder url = new StringBuilder();
        url.append(ApiUrls.updateUserInfoUrl);
        url.append(buildBaseParams());
        // User-typed text fields go through encodeUtf8, while gender, userId and the inherited
        // udid are appended as they are. cid and imgId are left out entirely when empty rather
        // than sent blank.
        url.append("&udid=" + udid);
        url.append(buildCityParam());
        url.append("&gender=" + info.gender);
        url.append("&name=" + encodeUtf8(info.userName));
        url.append("&userId=" + info.userId);
        if(!TextUtils.isEmpty(umengChannel)){
            url.append("&cid=" + umengChannel);
        }
        if(!TextUtils.isEmpty(info.imgId)){
            url.append("&imgId=" + info.imgId);
        }
        url.append("&birthday=" + encodeUtf8(info.birthday));
        url.append("&horoscope=" + encodeUtf8(info.horoscope));
        url.append("&bloodType=" + encodeUtf8(info.bloodType));
        url.append("&introduction=" + encodeUtf8(info.introduction));
        url.append("&interested=" + encodeUtf8(info.interested));
        this.url = url.toString();
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    protected Object parseResponse(Object raw) throws JSONException {
        JSONObject json = new JSONObject((String) raw);
        userInfo.status = json.optInt("status");
        userInfo.msg = json.optString("msg");
        userInfo.userId = json.optLong("userId");
        userInfo.userIcon = json.optString("userIcon");
        if (userInfo.status == ResultCode.OK.code) {
            UserManager.getInstance().saveUserInfo(userInfo);
        }
        return userInfo;
    }


}
