/*
 * Receives the result of a version check started by ToolSetSettingFrag.checkForUpdate. onStart
 * marks a check as running and shows the fragment's progress dialog. A success shows an update
 * dialog or a toast, an error shows a failure toast, and onFinish clears the flag and dismisses
 * the dialog. All three of those later steps return at once when the fragment has set destroyed2,
 * so they don't touch a destroyed screen.
 */
package com.fennelin.plugin.lockscreen.ui.setting.component;

import android.widget.Toast;

import com.fennelin.ls.common.exception.ApiException;
import com.fennelin.ls.common.module.EmptyCallback;
import com.fennelin.ls.common.module.bean.common.version.Version;
import com.fennelin.ls.library.ui.dialog.VersionUpdateDialog;

class SettingUpdateCallback extends EmptyCallback {

    final ToolSetSettingFrag fragment;

    SettingUpdateCallback(ToolSetSettingFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        // While this flag is set, further taps on the update row only reshow the dialog instead of
        // starting another request.
        fragment.checkingUpdate = true;
        fragment.progressDialog.show();
    }

    @Override
    public void onSuccess(Object object) {
        if (fragment.destroyed2) return;
        // The callback hands over an untyped object, which is cast to Version; its newer flag
        // chooses between the update dialog and the up-to-date toast.
        final Version version = (Version) object;
        if (version.newer) {
            new VersionUpdateDialog(fragment.context, version).show();
        } else {
            Toast.makeText(fragment.context, "已是最新版本!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(ApiException e) {
        if (fragment.destroyed2) return;
        Toast.makeText(fragment.context, "获取失败！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        if (fragment.destroyed2) return;
        fragment.checkingUpdate = false;
        fragment.progressDialog.cancel();
    }

}
