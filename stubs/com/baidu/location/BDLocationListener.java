/*
 * Stand-in for Baidu Location SDK's BDLocationListener: what a LocationClient calls back with a
 * fix (see LocationClient in this folder).
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation poiLocation);
}
