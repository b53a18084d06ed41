/*
 * Gives every ResponseCallback method an empty body, so a subclass overrides only the hooks it
 * needs; EMPTY holds one shared EmptyResponseCallback.
 */
package com.fennelin.ls.common.module;

import com.fennelin.ls.common.exception.ApiException;

/**
 * 匹配接口，简化代码.
 * 
 */
public abstract class EmptyCallback implements ResponseCallback {
    public static final ResponseCallback EMPTY = new EmptyResponseCallback();
    
    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Object result) {
    }

    @Override
    public void onError(ApiException exception) {
    }

    @Override
    public void onFinish() {
    }
}
