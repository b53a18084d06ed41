/*
 * Wraps the Baidu location client and POI search in a lazily created shared instance that
 * registers itself as the listener for both. locate delivers one position to a
 * LocationStateListener. locateNearby first gets a position, then NearbySearchCallback runs a
 * nearby POI search whose result reaches the PoiCallback. searchPoi runs a keyword search within a
 * city. The stateListener and poiCallback fields are each cleared after one delivery, so each
 * request produces one callback. Starting a new location request stops a running client and drops
 * the previous listener without notifying it.
 */
package com.fennelin.image.crop.library.util;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.List;

/**
 * Baidu Location Helper
 */
public final class LocationHelper implements BDLocationListener, OnGetPoiSearchResultListener {

    /**
     * Created on the first getInstance call. Because the constructor is public, separately
     * constructed helpers do not share this instance.
     */
    private static LocationHelper instance;
    private LocationClient locationClient;
    private LocationStateListener stateListener;
    /**
     * These two fields are package-private so NearbySearchCallback can reach the pending callback
     * and start its search.
     */
    PoiCallback poiCallback;
    PoiSearch poiSearch;

    /**
     * 获取单例对象
     *
     * @param context 上下文
     * @return 定位工具类对象
     */
    public static LocationHelper getInstance(Context context) {

        // Only the first caller's context is used; later calls return the existing helper whatever
        // context they pass.
        if (instance == null)
            instance = new LocationHelper(context);

        return instance;
    }

    /**
     * @param context 上下文
     */
    public LocationHelper(Context context) {
        initClient(context);
    }

    /**
     *  初始化 LocationClient
     */

    private void initClient(Context context) {

        // Uses the application context, so the client does not keep a reference to the caller's
        // Activity.
        locationClient = new LocationClient(context.getApplicationContext()); //声明LocationClient类
        locationClient.registerLocationListener(this); // 注册监听函数

        poiSearch = PoiSearch.newInstance(); // 实例化PoiSearch
        poiSearch.setOnGetPoiSearchResultListener(this); // 注册回调监听

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); //设置使用gps
        option.setCoorType("bd09ll"); //设置返回的定位结果坐标系

        option.setServiceName("com.baidu.location.service_v2.9");//设置发起定位请求的service
        option.setPoiExtraInfo(true); //需要POI的详细信息
        option.setAddrType("all");//设置定位结果包含地址信息
        // Repeated fixes every 3000 ms would be requested, but onReceiveLocation stops the client
        // after the first result arrives.
        option.setScanSpan(3000);   //设置发起定位请求的间隔，单位ms
        option.setPriority(2);    //设置定位优先级
        option.setPoiNumber(10);   //最多返回POI个数
        option.disableCache(true); //禁止启用缓存定位
        locationClient.setLocOption(option); // 设置定位参数
    }

    /**
     * 开始定位
     *
     * @param stateListener 定位状态
     */
    public void locate(LocationStateListener stateListener) {

        // A null listener makes the whole call a no-op.
        if (stateListener != null) {

            if (locationClient.isStarted()) {
                // The old listener is cleared before stopping, so it never gets the result meant
                // for the new request.
                this.stateListener = null;
                locationClient.stop(); // stop Locate server
            }

            this.stateListener = stateListener;
            // onLocationBegin is called here, before the request starts. onLocationEnd follows the
            // result in onReceiveLocation.
            stateListener.onLocationBegin();
            locationClient.start(); // 启动LocationClient实例
            locationClient.requestLocation(); //request one location
        }
    }

    /**
     *  查询周边
     *
     * @param poiCallback poiCallback
     */
    public void locateNearby(PoiCallback poiCallback) {

        // Ignored while an earlier POI search is still pending, since poiCallback is only cleared
        // once onGetPoiResult runs.
        if (poiCallback != null && this.poiCallback == null) {

            if (locationClient.isStarted()) {
                this.stateListener = null;
                locationClient.stop();
            }

            // No onLocationBegin call is made here; the internal listener turns the location fix
            // into a nearby search.
            this.stateListener = new NearbySearchCallback(this);
            this.poiCallback = poiCallback;
            locationClient.start(); // 启动LocationClient实例
            locationClient.requestLocation();
        }
    }

    /**
     * poi 关键字查询
     *
     * @param poiCallback
     *         定位回调
     * @param keyword
     *         关键字
     * @param city
     *         城市
     */
    public void searchPoi(PoiCallback poiCallback,String keyword,String city) {

        // Unlike locateNearby, this replaces any pending callback, so the result of a search still
        // in flight goes to this new callback.
        this.poiCallback = poiCallback;

        PoiCitySearchOption option = new PoiCitySearchOption();
        option.city(city).keyword(keyword);

        poiSearch.searchInCity(option);
    }

    /**
     * @param bdLocation 当前位置
     * @see com.baidu.location.BDLocationListener#onReceiveLocation(com.baidu.location.BDLocation)
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {

        // A null location is only skipped for logging; it is still passed to the listener below.
        if (bdLocation != null) {
            StringBuilder message = new StringBuilder();
            message.append("onReceiveLocation ");
            message.append(" getLocType ").append(bdLocation.getLocType());
            message.append(" Time ").append(bdLocation.getTime());
            message.append(" getLatitude ").append(bdLocation.getLatitude());
            message.append(" getLongitude ").append(bdLocation.getLongitude());
            message.append(" getRadius ").append(bdLocation.getRadius());
            message.append(" getProvince ").append(bdLocation.getProvince());
            message.append(" getCity ").append(bdLocation.getCity());
            message.append(" getDistrict ").append(bdLocation.getDistrict());
            message.append(" getAddrStr ").append(bdLocation.getAddrStr());

            Log.v("JRSEN", message.toString());
        }

        // Stop Location Server
        if (locationClient.isStarted())
            locationClient.stop();

        // 是否有更新定位监听.如有,回调
        if (stateListener != null) {

            // Received comes before end. Clearing the listener afterwards stops any later fix from
            // reaching it again.
            stateListener.onLocationReceived(bdLocation);
            stateListener.onLocationEnd();
            stateListener = null;
        }
    }

    /**
     * @param bdLocation 当前位置
     * @see com.baidu.location.BDLocationListener#onReceivePoi(com.baidu.location.BDLocation)
     */
    @Override
    public void onReceivePoi(BDLocation bdLocation) {
    }

    @Override
    public void onGetPoiResult(PoiResult result) {

        if (result != null) {

            List<PoiInfo> poiInfoList = result.getAllPoi();
            int poiSize = poiInfoList == null ? 0 : poiInfoList.size();

            StringBuilder message = new StringBuilder();
            message.append("onGetPoiResult ");
            message.append(" error ").append(result.error);
            message.append(" poiSize ").append(poiSize);

            Log.v("JRSEN", message.toString());
        }

        // Clearing the callback after delivery lets locateNearby accept a new request.
        poiCallback.onPoiResult(result);
        poiCallback = null;
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
    }

    /**
     * LocationState Listener
     */
    public interface LocationStateListener extends LocationReceiver {

        /**
         * Called by locate just before the client starts.
         */
        void onLocationBegin();

        void onLocationEnd();
    }

    /**
     * PoiCallback
     */
    public interface PoiCallback extends LocationReceiver {
        void onPoiResult(PoiResult poiResult);
    }

    /**
     *  {@link com.baidu.location.BDLocation }当前定位的位置信息 回调
     */
    private interface LocationReceiver {
        /**
         * Both callback types extend this, so NearbySearchCallback can forward the position to the
         * waiting PoiCallback.
         */
        void onLocationReceived(BDLocation bdLocation);
    }
}
