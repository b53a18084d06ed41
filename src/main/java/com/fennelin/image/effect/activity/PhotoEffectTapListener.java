/*
 * Sends a tap on the photo view to the activity, which shows or hides the operator bar.
 */
package com.fennelin.image.effect.activity;

import com.fennelin.image.effect.widget.PhotoEffectView;

class PhotoEffectTapListener implements PhotoEffectView.PhotoTapListener {
    final ImageEffectAct activity;

    PhotoEffectTapListener(ImageEffectAct activity) {
        this.activity = activity;
    }

    @Override
    public void onTap() {
        activity.toggleOperatorBar();
    }
}
