/*
 * Title bar callback for the editing screen: confirm composes and saves the image through
 * saveImage, and cancel returns RESULT_CANCELED to the caller and closes the activity.
 */
package com.fennelin.image.effect.activity;

import android.app.Activity;

import com.fennelin.image.effect.widget.ImageTiltleBar;

class ImageEffectTitleListener implements ImageTiltleBar.TitleBarCallback {
    final ImageEffectAct activity;

    ImageEffectTitleListener(ImageEffectAct activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.saveImage();
    }

    @Override
    public void onCancel() {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
