/*
 * Singleton that fetches weather for a city through the request factory and returns cached weather
 * while it is valid for today. fetchWeather only sends a WeatherRequest, and that request saves
 * the cache. getCachedWeather reads the cache back through WeatherCache and parses it with
 * WeatherParser for the city of the last known location.
 */
package com.fennelin.ls.common.module.common.weather;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.constant.HttpMethod;
import com.fennelin.ls.common.request.RequestExecutorFactory;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.ResponseCallback;
import com.fennelin.ls.common.module.bean.common.weather.WeatherInfo;
import com.fennelin.ls.common.module.common.location.LocationInfo;
import com.fennelin.ls.common.module.common.location.LocationManager;
import com.fennelin.ls.common.module.common.weather.api.WeatherRequest;

public class WeatherManager {
    private static WeatherManager instance = null;
    private WeatherParser parser = new WeatherParser();

    private WeatherManager() {}

    private void execute(BaseRequest request, HttpMethod method, ResponseCallback callback) {
        RequestExecutorFactory.create().execute(request, method, callback);
    }

    private void execute(BaseRequest request, ResponseCallback callback) {
        execute(request, HttpMethod.GET, callback);
    }

    public static synchronized WeatherManager getInstance() {
        if (instance == null) {
            instance = new WeatherManager();
        }
        return instance;
    }

    /**
     * 获得某个城市的天气信息
     */
    public void fetchWeather(String cityName, ResponseCallback callback) {
        // cityName must be non-null; WeatherRequest strips 市 again and trims.
        execute(new WeatherRequest(cityName.replace("市", "")), callback);
    }

    /**
     * 如果有当天同城市的天气缓存，则返回天气缓存
     */
    public WeatherInfo getCachedWeather() {
        LocationInfo location = LocationManager.getInstance().getCachedLocation(AppConfig.getContext());
        if (location != null) {
            WeatherCache cache = getCache();
            // The cache is reused only when it was saved on the same day of the year for the same
            // normalized city as the cached location.
            if (cache.isSameDayAndCity(location.city)) {
                try {
                    WeatherInfo parse2 = this.parser.parse2(location.city, cache.content);
                    if (parse2 != null) {
                        return parse2;
                    }
                } catch (Exception e) {
                    // A parse failure is printed and treated like a missing cache, so the caller
                    // gets null and can fetch fresh data.
                    e.printStackTrace();
                }
            }
        }
        // Null covers no cached location, a cache from another day or city, empty content, a null
        // parse result and a parse failure.
        return null;
    }

    public WeatherCache getCache() {
        return WeatherCache.load();
    }
}
