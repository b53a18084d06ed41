/*
 * Adds a short toast for completed and failed outcomes on top of the base handler's logging and
 * queue advance; cancels and unknown codes show no toast. Toasts use the application context from
 * AppConfig, so no activity reference is held.
 */
package com.fennelin.ps.lockscreen.service.share;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.fennelin.ls.common.AppConfig;

import java.util.LinkedList;

public class ToastShareHandler extends ShareResultHandler {

    public ToastShareHandler(LinkedList<ShareTask> tasks, String msgPrefix) {
        super(tasks, msgPrefix);
    }

    @Override
    public boolean handleMessage(Message msg) {
        Platform platform = (Platform) msg.obj;
        switch (msg.arg1) {
        case 1:
            String success = "" + "";
            Context context = AppConfig.getContext();
            Toast.makeText(context, success, Toast.LENGTH_SHORT).show();
            break;
        case 2:
            String failed = "" + "";
            Toast.makeText(AppConfig.getContext(), failed, Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
        // Delegating last keeps the base behavior: the outcome is logged and the next queued task
        // starts.
        return super.handleMessage(msg);
    }

}
