/*
 * Stand-in for Baidu Map SDK's BaiduMap, the map controller of a MapView. It keeps the overlays and
 * the map centre it is given; the stand-in MapView draws none of them.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
    private LatLng center;

    BaiduMap() {
    }

    public void clear() {
        overlays.clear();
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public void setMapStatus(MapStatusUpdate update) {
        center = update.target;
    }
}
