/*
 * Stand-in for Baidu Map SDK's BitmapDescriptor: the image of a marker, here the drawable it comes
 * from.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
