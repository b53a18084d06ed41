/*
 * Builds the weather API GET URL for a normalized city and, when a response arrives, caches and
 * parses it. A body whose result is true and whose message is OK is saved as the new WeatherCache
 * and parsed. The update time is stamped for any non-null body, so needsRefresh waits a full
 * interval even after an unsuccessful answer.
 */
package com.fennelin.ls.common.module.common.weather.api;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.bean.common.weather.WeatherInfo;
import com.fennelin.ls.common.module.common.weather.WeatherCache;
import com.fennelin.ls.common.module.common.weather.WeatherParser;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherRequest extends BaseRequest {
    private String city;
    private final String appKey = "YOUR_WEATHER_API_KEY";

    public WeatherRequest(String city) {
        this.city = city.replace("市", "").trim();

        url = AppConfig.ApiUrls.weatherApiUrl + "?key=" + appKey + "&city=" + encodeUtf8(this.city);
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    protected Object parseResponse(Object obj) throws ParseException, JSONException {
        WeatherInfo result = null;
        if (obj != null) {
            String source = (String) obj;
            JSONObject jsonObj = new JSONObject(source);
            boolean resultCondition = jsonObj.optBoolean("result");
            String message = jsonObj.optString("message");
            if (resultCondition && "OK".equalsIgnoreCase(message)) {
                // The save time is now, so isSameDayAndCity accepts this cache for the rest of the
                // day for this city.
                new WeatherCache(source, this.city, System.currentTimeMillis()).save();
                WeatherParser parser = new WeatherParser();
                result = parser.parse2(this.city, source);
            }
            WeatherCache.saveUpdateTime();
        }
        // Null is returned for a null body or an unsuccessful result.
        return result;
    }
}
