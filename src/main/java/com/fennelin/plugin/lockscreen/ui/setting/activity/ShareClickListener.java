/*
 * Click handler for ShareActivity that starts SMS sharing only for the share view; clicks on other
 * views do nothing.
 */
package com.fennelin.plugin.lockscreen.ui.setting.activity;

import android.view.View;

import com.fennelin.ls.library.R;

class ShareClickListener implements View.OnClickListener {
    final ShareActivity activity;

    ShareClickListener(ShareActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.share) {
            activity.shareViaSms();
        }
    }
}
