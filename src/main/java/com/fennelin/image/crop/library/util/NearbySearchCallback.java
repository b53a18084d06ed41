/*
 * Acts as the internal location listener that locateNearby installs. When a fix arrives, it first
 * forwards the position to the pending PoiCallback, then starts a nearby POI search around it with
 * a fixed keyword and radius. The result comes back through LocationHelper.onGetPoiResult. The
 * begin and end hooks do nothing.
 */
package com.fennelin.image.crop.library.util;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;

class NearbySearchCallback implements LocationHelper.LocationStateListener {

    final LocationHelper helper;

    NearbySearchCallback(LocationHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onLocationBegin() {
    }

    @Override
    public void onLocationEnd() {
    }

    /**
     * @param bdLocation
     *         当前位置
     */
    @Override
    public void onLocationReceived(BDLocation bdLocation) {

        // The PoiCallback hears about the position before the search starts, so it gets the
        // location first and the POI result second.
        helper.poiCallback.onLocationReceived(bdLocation);

        PoiNearbySearchOption option = new PoiNearbySearchOption();
        option.location(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
        option.keyword("美食");
        option.radius(500);

        helper.poiSearch.searchNearby(option);
    }
}
