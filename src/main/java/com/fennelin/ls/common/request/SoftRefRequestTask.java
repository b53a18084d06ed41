/*
 * Runs one BaseRequest and reports its progress to a ResponseCallback on the main thread.
 * doRequest, entered through run, posts message 1, then either 2 with the result or 3 with an
 * ApiException, and then 4. handleMessage runs on the main Looper, which the constructor binds,
 * and maps these messages to onStart, onSuccess, onError and onFinish. Posts from one handler
 * arrive in order. The callback is held only by a soft reference, so it may be collected while the
 * request runs.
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

import java.lang.ref.SoftReference;

public class SoftRefRequestTask extends Handler implements Runnable {
    private HttpMethod params;

    private BaseRequest source;

    /**
     * Null when no callback was given; otherwise a soft reference whose collected referent makes
     * handleMessage drop messages.
     */
    private SoftReference<ResponseCallback> listener;

    public SoftRefRequestTask(BaseRequest source, HttpMethod params, ResponseCallback listener) {
        super(Looper.getMainLooper());
        this.source = source;
        this.params = params;
        if (listener != null) {
            this.listener = new SoftReference<ResponseCallback>(listener);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // With no callback, or one already collected, each message is only logged and no callback
        // method runs.
        if (listener != null && listener.get() != null) {
            ResponseCallback callback = listener.get();
            switch (msg.what) {
                case 1: // started
                    callback.onStart();
                    break;
                case 2: // result
                    callback.onSuccess(msg.obj);
                    break;
                case 3: // exception
                    callback.onError((ApiException) msg.obj);
                    break;
                case 4: // ended
                    callback.onFinish();
                    break;
            }
        } else {
            Logger.log("callback is not avalible");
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
        // Without a network, source is never executed; the callback still gets onError with code
        // 102, then onFinish.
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
        // Sent after success and after a reported failure alike, so onFinish follows either
        // outcome.
        sendEmptyMessage(4);
        // Null after a failure; run discards this value, so only direct callers of doRequest see
        // it.
        return retObj;
    }
}
