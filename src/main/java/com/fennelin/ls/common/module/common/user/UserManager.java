/*
 * Acts as a lazily created, process-wide entry point for the current user's data. Local reads and
 * writes go to one shared UserStore. Network operations wrap a request object and hand it, with
 * the caller's ResponseCallback, to a new executor from RequestExecutorFactory. Any saving after a
 * response happens in the request classes' parseResponse, which calls back into getInstance.
 */
package com.fennelin.ls.common.module.common.user;

import com.fennelin.ls.common.constant.HttpMethod;
import com.fennelin.ls.common.request.RequestExecutorFactory;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.ResponseCallback;
import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.ls.common.module.common.user.request.UserInfoRequest;
import com.fennelin.ls.common.module.common.user.request.UserLogoutRequest;
import com.fennelin.ls.common.module.common.user.request.UserUpdateRequest;

public class UserManager {

    private static UserManager instance = null;
    private UserStore store = new UserStore();

    private UserManager() {
    }

    /**
     * Synchronized so two threads calling at once cannot both see null and each build an instance
     * with its own UserStore.
     */
    public synchronized static UserManager getInstance() {
        if (instance == null) instance = new UserManager();
        return instance;
    }

    private void execute(final BaseRequest req, final HttpMethod method, final ResponseCallback callback) {
        RequestExecutorFactory.create().execute(req, method, callback);
    }

    /**
     * Every public network method uses this overload, so each user request here is sent as GET.
     */
    private void execute(final BaseRequest req, final ResponseCallback callback) {
        execute(req, HttpMethod.GET, callback);
    }

    public UserInfo getUserInfo() {
        return store.readUserInfo();
    }


    /**
     * Delegates to the store, which re-reads preferences on each call, so the result reflects the
     * latest saveUserInfo.
     */
    public UserInfo resolveUserInfo(UserInfo localInfo) {
        return store.resolveUserInfo(localInfo);
    }

    public void saveUserInfo(UserInfo info) {
        store.writeUserInfo(info);
    }


    public void updateUserInfo(UserInfo localInfo, ResponseCallback cb) {
        execute(new UserUpdateRequest(localInfo), cb);
    }

    public void fetchUserInfo(String targetUdid, long targetId, ResponseCallback cb) {
        execute(new UserInfoRequest(targetUdid, targetId), cb);
    }

    public void logout(ResponseCallback cb) {
        execute(new UserLogoutRequest(), cb);
    }

    public UserStore getUserStore() {
        return store;
    }
}
