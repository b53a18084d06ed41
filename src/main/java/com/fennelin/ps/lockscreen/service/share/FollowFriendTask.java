/*
 * Wraps one follow request as a queued task; when run, it registers the given result handler on
 * the platform and then asks the platform to follow the named user.
 */
package com.fennelin.ps.lockscreen.service.share;

import cn.sharesdk.framework.Platform;

public class FollowFriendTask implements ShareTask {

    private Platform platform;
    private String userName;
    private ShareResultHandler listener;

    public FollowFriendTask(Platform platform, String userName, ShareResultHandler listener) {
        this.platform = platform;
        this.userName = userName;
        this.listener = listener;
    }

    @Override
    public void execute() {
        // The listener must be set before followFriend so this call's outcome reaches the handler,
        // which then starts the next queued task.
        platform.setPlatformActionListener(listener);
        platform.followFriend(userName);
    }

}
