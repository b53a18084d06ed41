/*
 * Strong-reference counterpart of SoftRefRequestExecutor: each call wraps the request in a new
 * StrongRefRequestTask and starts it through a new TaskRunner.
 */
package com.fennelin.ls.common.request;

import com.fennelin.ls.common.constant.HttpMethod;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.ResponseCallback;
import com.fennelin.util.TaskRunner;

public class StrongRefRequestExecutor implements RequestExecutor {


    @Override
    public void execute(BaseRequest request, HttpMethod httpMethod, ResponseCallback listener) {
        TaskRunner taskRunner = new TaskRunner(new StrongRefRequestTask(request, httpMethod, listener));
        taskRunner.execute();
    }
}
