package com.fennelin.ls.common.module;

import com.fennelin.ls.common.exception.ApiException;

/**
 * Called on the main thread by the request tasks: onStart, then onSuccess or onError, then
 * onFinish.
 */
public interface ResponseCallback {
    void onStart();

    void onSuccess(Object result);

    void onError(ApiException e);

    void onFinish();
}
