/*
 * Last task in the share queue built by shareTopic. Running it stops the release service.
 */
package com.fennelin.ps.lockscreen.service;

import com.fennelin.ps.lockscreen.service.share.ShareTask;

class StopCallback implements ShareTask {
    final ReleaseTopicService service;

    StopCallback(ReleaseTopicService service) {
        this.service = service;
    }

    @Override
    public void execute() {
        service.stopSelf();
    }
}
