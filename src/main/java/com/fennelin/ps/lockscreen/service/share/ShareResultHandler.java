/*
 * Receives ShareSDK platform callbacks, turns each outcome into a Message handed to UIHandler with
 * this object as callback, and in handleMessage logs it and starts the next task from a shared
 * queue. Tasks therefore run one after another: each task's execute registers a handler as
 * listener, and each complete, error or cancel outcome polls the following task. The queue is the
 * list the caller passed in, so tasks added to it later are picked up too.
 */
package com.fennelin.ps.lockscreen.service.share;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.utils.UIHandler;

import com.fennelin.util.log.Logger;

import java.util.HashMap;
import java.util.LinkedList;

public class ShareResultHandler implements Handler.Callback, PlatformActionListener {

    private LinkedList<ShareTask> tasks;
    private String logPrefix;

    public ShareResultHandler(LinkedList<ShareTask> tasks, String msgPrefix) {
        this.tasks = tasks;
        this.logPrefix = msgPrefix;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Only the outcome code (arg1), the platform action (arg2) and the platform (obj) are
        // carried; the result map is not passed on.
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        // Processing happens in handleMessage, not inside the platform callback, so subclasses can
        // react there, for example by showing toasts.
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // Only the error path logs the throwable's stack trace, before queueing the message like
        // the other outcomes.
        Logger.log("sharesdktag", Logger.getStackTrace(t));
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    // arg1: 1 = complete, 2 = error, 3 = cancel
    @Override
    public boolean handleMessage(Message msg) {
        Platform platform = (Platform) msg.obj;
        String text = logPrefix;
        // An unknown arg1 still logs the bare prefix and still advances the queue.
        switch (msg.arg1) {
        case 1:
            text += "";
            break;
        case 2:
            text += "";
            break;
        case 3:
            text += "";
            break;
        default:
            break;
        }
        Logger.log("sharesdktag", text);
        // Advancing here, after the outcome is handled, is what chains the tasks; returning true
        // marks the message as handled.
        runNext();
        return true;
    }

    // starts the next queued task, if any
    private void runNext() {
        // poll returns null on an empty queue, which ends the chain without error.
        ShareTask task = tasks.poll();
        if (task != null) {
            task.execute();
        }
    }

}
