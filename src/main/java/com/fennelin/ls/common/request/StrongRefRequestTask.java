/*
 * Runs one BaseRequest and reports its progress to a ResponseCallback on the main thread.
 * doRequest, entered through run, posts message 1, then either 2 with the result or 3 with an
 * ApiException, and then 4. handleMessage, bound to the main Looper, maps these to onStart,
 * onSuccess, onError and onFinish in that order. The callback is held strongly, so it stays
 * reachable as long as the task does.
 */
package com.fennelin.ls.common.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.constant.HttpMethod;
import com.fennelin.ls.common.exception.ApiException;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.ResponseCallback;
import com.fennelin.util.net.NetworkUtil;
import com.fennelin.util.log.Logger;

public class StrongRefRequestTask extends Handler implements Runnable {
    private HttpMethod params;

    private BaseRequest source;

    /**
     * A strong reference, so the callback stays alive until the task itself is released.
     */
    private ResponseCallback listener;

    public StrongRefRequestTask(BaseRequest source, HttpMethod params, ResponseCallback listener) {
        super(Looper.getMainLooper());
        this.source = source;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        // A null listener makes every message drop silently; unlike the soft-reference task,
        // nothing is logged.
        if (null != listener) {
            switch (msg.what) {
                case 1: // started
                    listener.onStart();
                    break;
                case 2: // result
                    listener.onSuccess(msg.obj);
                    break;
                case 3: // exception
                    listener.onError((ApiException) msg.obj);
                    break;
                case 4: // ended
                    listener.onFinish();
                    break;
            }
        }
    }


    @Override
    public void run() {
        doRequest();
    }

    public Object doRequest() {
        Object retObj = null;

        Logger.log("request  start");
        sendEmptyMessage(1);
        // Without a network, source is never executed; the callback gets onError with code 102,
        // then onFinish.
        if (!NetworkUtil.isNetworkAvailable(AppConfig.getContext())) {
            ApiException ex = ApiException.networkUnavailable();
            Logger.log("request  fail, network is not avalible");
            sendMessage(obtainMessage(3, ex));
        } else {
            try {
                retObj = source.execute(params);
                Logger.log("request  success, data=" + retObj);
                sendMessage(obtainMessage(2, retObj));
            } catch (ApiException e) {
                Logger.log("request  fail, e=" + e);
                e.printStackTrace();
                sendMessage(obtainMessage(3, e));
            }
        }
        Logger.log("request  end");
        sendEmptyMessage(4);
        // Null after a failure; run discards it, so only direct callers of doRequest see the
        // result.
        return retObj;
    }
}
