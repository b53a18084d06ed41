/*
 * Stand-in for Baidu Location SDK's BDLocation: one location result as the stand-in
 * LocationClient reports it. A failed result carries a failure locType and the coordinates
 * Double.MIN_VALUE (4.9E-324), as the SDK gives them.
 */
package com.baidu.location;

public class BDLocation {

    int locType;
    String time;
    double latitude = Double.MIN_VALUE;
    double longitude = Double.MIN_VALUE;
    float radius;
    String province;
    String city;
    String district;
    String street;
    String addrStr;

    BDLocation() {
    }

    public int getLocType() {
        return locType;
    }

    public String getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
