/*
 * On a completed outcome it stores a true flag in preferences under a fixed prefix plus the follow
 * id, then defers to the base handler; error and cancel outcomes store nothing.
 */
package com.fennelin.ps.lockscreen.service.share;

import android.os.Message;

import com.fennelin.plugin.lockscreen.util.PrefsUtils;

import java.util.LinkedList;

public class WeiboFollowHandler extends ShareResultHandler {

    private String followId;

    public WeiboFollowHandler(LinkedList<ShareTask> tasks, String logPrefix, String followId) {
        super(tasks, logPrefix);
        this.followId = followId;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
        case 1:
            // One flag per followId, so different ids get separate keys; a null id gives a key
            // ending in "null".
            PrefsUtils.putBoolean("WEI_BO_FOLLOW_ID_PREFIX" + followId, true);
            break;
        default:
            break;
        }
        return super.handleMessage(msg);
    }

}
