/*
 * Handles the dialog's negative button. It dismisses the dialog and, when the version sets
 * forbiddenUpdate, sends a local broadcast with the EXIT action string.
 */
package com.fennelin.ls.library.ui.dialog;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

class NoClickListener implements View.OnClickListener {
    final VersionUpdateDialog dialog;

    NoClickListener(VersionUpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (dialog.version.forbiddenUpdate) {
            LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(new Intent("com.easout.intent.action.EXIT"));
        }
    }
}
