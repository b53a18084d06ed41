/*
 * Wraps one share request as a queued task; when run, it registers the given result handler on the
 * platform and then shares the prepared parameters.
 */
package com.fennelin.ps.lockscreen.service.share;

import cn.sharesdk.framework.Platform;

public class ShareAction implements ShareTask {

    private Platform platform;
    private Platform.ShareParams params;
    private ShareResultHandler listener;

    public ShareAction(Platform platform, Platform.ShareParams params, ShareResultHandler listener) {
        this.platform = platform;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void execute() {
        // Set first so the handler receives this share's result and can advance the queue
        // afterwards.
        platform.setPlatformActionListener(listener);
        platform.share(params);
    }

}
