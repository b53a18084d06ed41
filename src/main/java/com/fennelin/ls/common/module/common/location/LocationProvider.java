/*
 * Wraps a LocationClient and turns one location request into callback events. requestLocation
 * configures and starts the client on the calling thread, while startLocationAsync does the same
 * on a new thread whose Looper is kept in refreshLooper. LocationReceiver then stops the client,
 * quits that looper, passes an accepted fix to LocationManager for saving and reports the location
 * reloaded from preferences. The callback sits behind a SoftReference and may be gone by then, and
 * stop() discards the client, so initClient rebuilds it before reuse.
 */
package com.fennelin.ls.common.module.common.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.lang.ref.SoftReference;

/**
 * 创建LocationProvider实例，并启动前将它的回调接口在UI线程中实例化！！！
 * 
 */
public class LocationProvider {
	public interface LocationCallback {
		public void onLocationSuccess(LocationInfo info);
		public void onLocationFailure();
		public void onLocationStart();
	}
	
	private Context context;
    public LocationClient client;
    public LocationReceiver listener;
    private SoftReference<LocationCallback> callbackRef;
    private Handler handler;
    /**
     * The looper of the thread that runs startLocationAsync's request; quit when the result
     * arrives or the provider stops, so the thread ends.
     */
    volatile Looper refreshLooper;
    
    public LocationProvider(Context context) {
        this.context = context;
        initClient();
    }
    
    private void initClient() {
        // Rebuilds both when either is null, as after stop(), so a stopped provider can be started
        // again.
        if (client == null || listener == null) {
        	client = new LocationClient(context.getApplicationContext());
        	listener = new LocationReceiver();
        }
    }
    
    class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stops and unregisters before reporting, so each started request is ended by its
			// first result.
			if (client != null && client.isStarted()) {
				client.unRegisterLocationListener(listener);
				client.stop();
			}
			quitRefreshLooper();
			if(location == null){
				if (getCallback() != null) {
					getCallback().onLocationFailure();
				}
				if(handler != null)
					handler.sendEmptyMessage(0);
			}else{
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				// Double.toString uses E notation for magnitudes below 0.001 or at least 10^7, so
				// a fix like 1.0E-4 is reported as a failure, while 0.0 prints as "0.0" and
				// passes.
				if(String.valueOf(latitude).contains("E") || String.valueOf(longitude).contains("E")){
					if(handler != null)
						handler.sendEmptyMessage(0);
					if (getCallback() != null) {
						getCallback().onLocationFailure();
					}
				}else{
					LocationManager.getInstance().saveLocation(location);
					if(handler != null){
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = location;
						handler.sendMessage(msg);
					}
					if (getCallback() != null) {
						// The callback gets the location reloaded from preferences, so if
						// saveLocation rejected the fix it receives the earlier saved one, or null
						// if none exists.
						getCallback().onLocationSuccess(LocationManager.getInstance().getCachedLocation(context));
					}
				}
				Log.i("LocationProvider", "longitude="+longitude+",latitude="+latitude);
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}
    
    public void startLocationAsync(LocationCallback callback) {
    	// A null callback does nothing and keeps any earlier callback.
    	if (callback != null) {
    		callbackRef = new SoftReference<LocationCallback>(callback);
    		initClient();
    		client.registerLocationListener(listener);
    		new Thread(new LocationRefreshTask(this)).start();
    	}
    }
    
    public void requestLocation(LocationCallback callback) {
    	if (callback != null) {
    		callbackRef = new SoftReference<LocationCallback>(callback);
    		initClient();
    		client.registerLocationListener(listener);
    		getCallback().onLocationStart();
    		// The client is stopped before configureOption and start(), so each request restarts
    		// it with a freshly built option object.
    		client.stop();
    		configureOption();
    		client.start();
    		if (client != null && client.isStarted()) {
    			client.requestLocation();
            } 
    	}
    }
    
    /**
     * Afterwards the provider has no client or listener until the next start calls initClient, and
     * a waiting async thread's looper is quit.
     */
    public void stop() {
    	if(client != null){
    		client.unRegisterLocationListener(listener);
    		client.stop();
    	}
    	listener = null;
    	client = null;
    	quitRefreshLooper();
    }

    private void quitRefreshLooper() {
    	// Reads the volatile field once and clears it, so the null check and quit act on the same
    	// looper even if another thread clears it meanwhile.
    	Looper looper = refreshLooper;
    	refreshLooper = null;
    	if (looper != null) {
    		looper.quit();
    	}
    }
    
    /**
     * 参数设置
     */
    public void configureOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(false);
        option.setCoorType("bd09ll");
        option.setServiceName("com.baidu.location.service_v2.9");
        option.setPoiExtraInfo(true);
        option.setAddrType("all");
        option.setScanSpan(3000);// 设置发起定位请求的间隔时间为3000ms
        option.setPriority(LocationClientOption.NetWorkFirst); // 设置网络优先
        option.setPoiNumber(10); // 最多返回POI个数
        option.disableCache(true); // 禁止启用缓存定位
        client.setLocOption(option);
    }
    
    /**
     * Null when no callback was ever given or the soft reference has been cleared, so callers must
     * check.
     */
    public LocationCallback getCallback() {
		if (callbackRef != null) {
			if (callbackRef.get() != null) {
				return callbackRef.get();
			}
		}
		return null;
	}
}
