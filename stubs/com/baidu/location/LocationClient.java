/*
 * Stand-in for Baidu Location SDK's LocationClient. The SDK locates the device through Baidu's
 * location service; the stand-in takes the fix from the run's setting, the Java system property
 * "stub.location" in the form "lat,lon,province,city,district,address" (the address may hold
 * commas), read at each request. Without the setting, or with one it cannot read, it reports a
 * failure (locType 62, coordinates 4.9E-324). The result goes to the listeners registered when
 * it arrives, later on the main looper, as the SDK calls back. A request already sent is still
 * answered when the client is stopped before the answer arrives.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    public static final String SETTING = "stub.location";

    private static final int TYPE_CRITERIA_EXCEPTION = 62;
    private static final int TYPE_NETWORK_LOCATION = 161;

    private static final int REQUEST_SENT = 0;
    private static final int NOT_STARTED = 1;
    private static final int TOO_FREQUENT = 6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;
    private boolean pending;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Asks for one fix: 0 when the request was sent, 1 when the client is not started, 6 while an
     * earlier request is still unanswered.
     */
    public int requestLocation() {
        if (!started) {
            return NOT_STARTED;
        }
        synchronized (this) {
            if (pending) {
                return TOO_FREQUENT;
            }
            pending = true;
        }
        final BDLocation location = locate(System.getProperty(SETTING), option);
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (LocationClient.this) {
                    pending = false;
                }
                List<BDLocationListener> targets;
                synchronized (listeners) {
                    targets = new ArrayList<BDLocationListener>(listeners);
                }
                for (BDLocationListener listener : targets) {
                    listener.onReceiveLocation(location);
                }
            }
        });
        return REQUEST_SENT;
    }

    static BDLocation locate(String setting, LocationClientOption option) {
        BDLocation location = new BDLocation();
        location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        String[] parts = setting == null ? new String[0] : setting.split(",", 6);
        if (parts.length < 6) {
            location.locType = TYPE_CRITERIA_EXCEPTION;
            return location;
        }
        try {
            double latitude = Double.parseDouble(parts[0].trim());
            double longitude = Double.parseDouble(parts[1].trim());
            location.latitude = latitude;
            location.longitude = longitude;
        } catch (NumberFormatException e) {
            location.locType = TYPE_CRITERIA_EXCEPTION;
            return location;
        }
        location.locType = TYPE_NETWORK_LOCATION;
        if ("all".equals(option.addrType)) {
            location.province = parts[2].trim();
            location.city = parts[3].trim();
            location.district = parts[4].trim();
            location.addrStr = parts[5].trim();
            location.street = streetOf(location);
        }
        return location;
    }

    /**
     * The address with its leading province, city and district taken off.
     */
    private static String streetOf(BDLocation location) {
        String street = location.addrStr;
        String[] prefixes = {location.province, location.city, location.district};
        for (String prefix : prefixes) {
            if (prefix.length() > 0 && street.startsWith(prefix)) {
                street = street.substring(prefix.length());
            }
        }
        return street;
    }
}
