/*
 * Sends taps on the location label to the activity, which opens the location picker under request
 * code 1.
 */
package com.fennelin.image.effect.activity;

import com.fennelin.image.effect.widget.LocationTextView;

class LocationClickListener implements LocationTextView.OnLocationClickListener {
    final ImageEffectAct activity;

    LocationClickListener(ImageEffectAct activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationClick() {
        activity.startLocationPicker();
    }

}
