/*
 * Wraps each request in its own SoftRefRequestTask, so every call gets a fresh main-thread handler
 * and a soft callback reference, and starts it through a new TaskRunner.
 */
package com.fennelin.ls.common.request;

import com.fennelin.ls.common.constant.HttpMethod;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.ResponseCallback;
import com.fennelin.util.TaskRunner;

public class SoftRefRequestExecutor implements RequestExecutor {

    @Override
    public void execute(BaseRequest request, HttpMethod httpMethod, ResponseCallback listener) {
        TaskRunner taskRunner = new TaskRunner(new SoftRefRequestTask(request, httpMethod, listener));
        taskRunner.execute();
    }

}
