/*
 * Stand-in for Baidu Map SDK's PoiInfo: one place of a place search.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public String name;
    public String address;
    public LatLng location;
}
