/*
 * Receives the result of DownloadService's version check. When the Version is marked newer it
 * shows VersionUpdateDialog with the service as its context, and any other result does nothing.
 * data is cast to Version without a check.
 */
package com.fennelin.ls.library.service;

import com.fennelin.ls.common.module.EmptyCallback;
import com.fennelin.ls.common.module.bean.common.version.Version;
import com.fennelin.ls.library.ui.dialog.VersionUpdateDialog;

class VersionCheckCallback extends EmptyCallback {
    final DownloadService service;

    VersionCheckCallback(DownloadService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(Object data) {
        Version v = (Version) data;
        if (v.newer) {
            VersionUpdateDialog dlg = new VersionUpdateDialog(service, v);
            dlg.show();
        }
    }
}
