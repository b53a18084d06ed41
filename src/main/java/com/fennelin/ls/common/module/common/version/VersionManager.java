/*
 * Lazily created singleton in front of VersionStore, which holds the cached update offer and the
 * last newer version code seen. Update checks pass a VersionRequest to a new executor as GET.
 * VersionRequest calls back into getInstance to save what it finds, so the store can be updated by
 * a check as well as by direct calls here.
 */
package com.fennelin.ls.common.module.common.version;

import com.fennelin.ls.common.constant.HttpMethod;
import com.fennelin.ls.common.request.RequestExecutorFactory;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.ResponseCallback;
import com.fennelin.ls.common.module.bean.common.version.Version;
import com.fennelin.ls.common.module.common.version.request.VersionRequest;

public class VersionManager {
    private VersionStore store = new VersionStore();
    private static VersionManager instance = null;
    
    private VersionManager() {
    }

    private void execute(final BaseRequest req, final HttpMethod method, final ResponseCallback callback) {
        RequestExecutorFactory.create().execute(req, method, callback);
    }

    private void execute(final BaseRequest req, final ResponseCallback callback) {
        execute(req, HttpMethod.GET, callback);
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances with separate stores.
     */
    public synchronized static VersionManager getInstance() {
        if(instance == null) {
            instance = new VersionManager();
        }
        return instance;
    }
    

    public void saveVersion(Version version){
        store.writeVersion(version);
    }
    
    public Version readVersion(){
        return store.readVersion();
    }

    public void saveNewAppVersion(int versionCode) {
        store.writeNewAppVersion(versionCode);
    }

    public int getNewAppVersion() {
        return store.readNewAppVersion();
    }

    /**
     * VersionRequest overrides getRequest to make its own HTTP call, and its parseResponse returns
     * that result unchanged.
     */
    public void checkVersion(ResponseCallback callback) {
        execute(new VersionRequest(), callback);
    }
}
