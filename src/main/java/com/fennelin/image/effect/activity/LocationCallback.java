/*
 * Listener that copies a location result into the image effect activity. The address string
 * becomes savedName and, when it is non-empty, the city name with "市" removed becomes both the
 * activity's savePath and the static ImageConfig.path. loadStarted is set while a lookup is in
 * progress.
 */
package com.fennelin.image.effect.activity;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.fennelin.image.ImageConfig;
import com.fennelin.image.crop.library.util.LocationHelper;

/**
 *  定位完成回调
 */
class LocationCallback implements LocationHelper.LocationStateListener {

    final ImageEffectAct activity;

    LocationCallback(ImageEffectAct activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationReceived(BDLocation paramBDLocation) {
        if (paramBDLocation != null) {
            activity.savedName = paramBDLocation.getAddrStr();
            if (!TextUtils.isEmpty(activity.savedName)) {
                // Example: city "杭州市" gives "杭州"; replace removes every "市" in the name, not only
                // a trailing one.
                activity.savePath = paramBDLocation.getCity().replace("市", "");
                ImageConfig.path = activity.savePath;
            }
        }
        // Cleared here as well as in onLocationEnd, so a received fix ends the loading state on
        // its own.
        activity.loadStarted = false;
    }

    @Override
    public void onLocationBegin() {
        activity.loadStarted = true;
    }

    @Override
    public void onLocationEnd() {
        activity.loadStarted = false;
    }
}
