/*
 * Handles the dialog's confirm button. It dismisses the dialog and starts DownloadService with
 * ACTION_DOWNLOAD_START, passing the version's downloadUrl and fileName as the url and fileName
 * extras that startDownload reads. If a download is already running, the service only shows a
 * toast.
 */
package com.fennelin.ls.library.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fennelin.ls.library.service.DownloadService;

class YesClickListener implements View.OnClickListener {
    final VersionUpdateDialog dialog;

    YesClickListener(VersionUpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Context context = dialog.getContext();
        Intent it = new Intent(context, DownloadService.class);
        it.setAction("ACTION_DOWNLOAD_START");
        it.putExtra("url", dialog.version.downloadUrl);
        it.putExtra("fileName", dialog.version.fileName);
        dialog.getContext().startService(it);
    }
}
