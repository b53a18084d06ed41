/*
 * Process-wide entry point for location: a lazily created singleton owns one LocationProvider,
 * starts requests through it and saves accepted fixes with LocationPrefs. Results flow from the
 * provider's listener into saveLocation and back to callers as LocationInfo loaded from
 * preferences. Each request stops the provider first, which discards its client so the next start
 * builds a new one.
 */
package com.fennelin.ls.common.module.common.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.common.location.LocationProvider.LocationCallback;
import com.fennelin.util.log.Logger;

public class LocationManager {
    private LocationProvider provider  ;
    private static LocationManager instance = null;
 
    private LocationManager() {
        provider = new LocationProvider(AppConfig.getContext());
    }
 
    
    /**
     * 获得LocationManager实例
     */
    public static synchronized LocationManager getInstance() {
        // The method is synchronized, so concurrent first calls create only one instance.
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }
    
    /**
     * 获得以前定位结果的缓存，如果没有则返回null
     */
    public LocationInfo getCachedLocation(Context context) {
        return LocationPrefs.load(context);
    }
    
    /**
     * 异步地定位
     */
    public void requestLocationAsync(LocationCallback callback) {
    	stopProvider();
    	provider.startLocationAsync(callback);
    }
     
    /**
     * Starts a request on the calling thread and immediately returns the saved location, which can
     * be older than the fix this request later delivers to callback.
     */
    public LocationInfo requestLocationNow(LocationCallback callback) {
        stopProvider();
        provider.requestLocation(callback);
        return getCachedLocation(AppConfig.getContext());
    }
    
    /**
     * Any exception from stopping is swallowed so a new request can still start.
     */
    public void stopProvider() {
    	try {
    		if(provider != null){
    			provider.stop();
    		}
		} catch (Exception e) {
		}
    }
    
    /**
     * 记录定位结果
     */
    public void saveLocation(BDLocation location) {
        // Rejects null fixes, locType values 162 to 167 inclusive, and fixes without an address,
        // leaving the previously saved location in place.
        if (location == null ||
                (location.getLocType() >= 162 && location.getLocType() <= 167) ||
                location.getAddrStr() == null || location.getAddrStr().length() <= 0) {
            return;
        }
        LocationInfo info = new LocationInfo();
        info.time = location.getTime();
        info.locType = location.getLocType();
        info.latitude = location.getLatitude();
        info.longitude = location.getLongitude();
        info.radius = location.getRadius();
        info.province = location.getProvince();
        info.city = location.getCity();
        info.district = location.getDistrict();// 区
        info.address = location.getAddrStr();
        info.saveTime = System.currentTimeMillis();
        LocationPrefs.save(AppConfig.getContext(), info);
        if (AppConfig.AppConstants.debug) {
            Logger.debug(info.toString());
        }
    }
}
