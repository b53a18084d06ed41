/*
 * Contract for running a BaseRequest with an HttpMethod and reporting its progress to a
 * ResponseCallback.
 */
package com.fennelin.ls.common.request;

import com.fennelin.ls.common.constant.HttpMethod;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.ResponseCallback;

public interface RequestExecutor{

    public void execute(BaseRequest request, HttpMethod httpMethod, ResponseCallback listener);
}
