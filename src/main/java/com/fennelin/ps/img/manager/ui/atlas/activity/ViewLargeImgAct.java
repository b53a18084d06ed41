/*
 * A large-image viewer whose delete button only closes it with RESULT_OK for the starting
 * activity.
 */
package com.fennelin.ps.img.manager.ui.atlas.activity;

import android.app.Activity;

public final class ViewLargeImgAct extends BaseViewImg {

    @Override
    protected void onDeleteClicked() {
        setResult(Activity.RESULT_OK);
        onBackAction();
    }

}
