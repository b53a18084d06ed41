/*
 * Turns the weather service's JSON body into a WeatherInfo. The first element of weathers fills
 * today's fields, and every element, today included, adds one day-and-night forecast entry. Icon
 * codes map to drawable ids through resource names, and to weather text through a code table read
 * once from the weatherMap asset when the class loads. WeatherRequest calls parse2 on fresh
 * responses and WeatherManager calls it on cached ones.
 */
package com.fennelin.ls.common.module.common.weather;

import android.content.Context;
import android.text.TextUtils;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.bean.common.weather.WeatherInfo;
import com.fennelin.util.log.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherParser {

    private Context context = AppConfig.getContext();

    /**
     * Built during static initialization from the asset; looking up a code that is not in the
     * table gives null.
     */
    private static Map<Integer, String> weatherTexts = loadWeatherMap();  // 天气码和天气的映射表

    /**
     * 解析天气数据，返回{@link WeatherInfo}
     */
    public WeatherInfo parse2(String city, String content) throws ParseException, JSONException {
        // Empty content returns null instead of throwing, but malformed JSON still throws
        // JSONException.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject root = new JSONObject(content);
        JSONArray weatherArray = root.optJSONArray("weathers");
        int weatherArrayLength = weatherArray.length();
        Calendar curDate = Calendar.getInstance();
        WeatherInfo weatherInfo = new WeatherInfo();
        // The city is normalized the same way as in WeatherCache: 市 removed, then trimmed.
        weatherInfo.city = city.replace("市", "").trim();

        List<WeatherInfo.WeatherForcastInfo> forcastInfoList = new ArrayList<WeatherInfo.WeatherForcastInfo>();
        weatherInfo.forcastInfos = forcastInfoList;
        for (int i = 0; i < weatherArrayLength; i++) {
            JSONObject weatherObj = weatherArray.optJSONObject(i);

            if (i == 0) {// 当天
                String aqiStr = weatherObj.optString("aqi");
                // An empty aqi gives a null level, and a non-numeric one throws
                // NumberFormatException out of parse2.
                String aqiLevelStr = TextUtils.isEmpty(aqiStr) ? null : getAqiLevel(Integer.valueOf(aqiStr));

                String tempStr = weatherObj.optString("temp");// 温度
                String iconStr = weatherObj.optString("icon");
                String humidityStr = weatherObj.optString("humidity");
                String processTimeStr = weatherObj.optString("processTime");
                SimpleDateFormat processTimeFormat = new SimpleDateFormat("yyyy-M-dd hh:mm:ss", Locale.CHINESE);
                // processTime must match this pattern, or ParseException leaves parse2; the raw
                // string is kept as releaseTime.
                Date processTime = processTimeFormat.parse(processTimeStr);
                curDate.setTime(processTime);

                weatherInfo.bigIconRes = getBigIconRes(iconStr);
                weatherInfo.smallIconRes = getSmallIconRes(iconStr);
                weatherInfo.icon = iconStr;
                weatherInfo.temp = tempStr;

                // The icon string is read as an integer code, so "03" and "3" find the same text.
                weatherInfo.weather = weatherTexts.get(Integer.valueOf(iconStr));

                weatherInfo.humidity = humidityStr;
                weatherInfo.releaseTime = processTimeStr;
                weatherInfo.aqi = aqiStr;
                weatherInfo.aqiLevel = aqiLevelStr;
                parseForecast(weatherObj, forcastInfoList);
            } else {
                parseForecast(weatherObj, forcastInfoList);
            }

            curDate.add(Calendar.DAY_OF_MONTH, 1);// 明天，下一天
        }
        return weatherInfo;
    }

    /**
     * 解析一天中白天和晚上的预报数据
     */
    private void parseForecast(JSONObject weatherObj, List<WeatherInfo.WeatherForcastInfo> forcastInfoList) {
        JSONArray array = weatherObj.optJSONArray("weather");
        // Only the first object of the day's weather array is read.
        JSONObject obj2 = array.optJSONObject(0);// 索引为0的，日期/天气

        String key = null;
        // The loop keeps the last key, so the object is expected to hold a single key made of
        // space-separated parts whose last part is the weekday; with the key "A B", week becomes
        // "B". With no keys, key stays null and split throws.
        for (Iterator i = obj2.keys(); i.hasNext(); ) {
            key = (String) i.next();// 日期 星期
        }
        Logger.d("WeatherParser", "key=" + key);
        String[] strs = key.split(" ");
        String weekDayStr = strs[strs.length - 1];

        WeatherInfo.WeatherForcastInfo info = new WeatherInfo.WeatherForcastInfo();
        info.week = weekDayStr;

        JSONArray obj2Array = obj2.optJSONArray(key);

        // Exactly two entries are read by position: index 0 fills the day fields and index 1 the
        // night fields, whatever their type says.
        for (int x = 0; x < 2; x++) {// 白天，索引为0的，&&晚上，索引为1
            JSONObject obj3 = obj2Array.optJSONObject(x);
            // 天气
            String icon = obj3.optString("icon");
            String infoStr = obj3.optString("info");
            // 风
            String winStr = obj3.optString("wind").trim().replaceAll("风", "") + "风";
            String powStr = obj3.optString("windPower");
            // 温度
            String tempStr = obj3.optString("temp").trim();
            String typeStr = obj3.optString("type");
            // The type picks the prefix to strip: 高温 for the daytime entry, 低温 for any other.
            if (typeStr.equals("白天")) {
                tempStr = tempStr.replaceAll("高温", "");
            } else {
                tempStr = tempStr.replaceAll("低温", "");
            }

            if (x == 0) {// 白天
                info.dayTemp = tempStr;
                info.dayIcon = icon;
                info.dayWeather = infoStr;
                info.dayWindDirection = winStr;
                info.dayWindPower = powStr;
                info.dayBigIconRes = getBigIconRes(icon);
                info.daySamllIconRes = getSmallIconRes(icon);
            } else {
                info.nightTemp = tempStr;
                info.nightIcon = icon;
                info.nightWeather = infoStr;
                info.nightWindDirection = winStr;
                info.nightWindPower = powStr;
                info.nightBigIconRes = getBigIconRes(icon);
                info.nightSmallIconRes = getSmallIconRes(icon);
            }
        }
        forcastInfoList.add(info);// 添加一个预测的天气
    }

    /**
     * 将icon与res id对应
     */
    private int getBigIconRes(String icon) {
        // The resource name is wl plus the icon's integer value, so "07" resolves wl7.
        // getIdentifier returns 0 when no such drawable exists, and a non-numeric icon throws
        // NumberFormatException.
        return context.getResources().getIdentifier("wl" + Integer.valueOf(icon), "drawable", context.getPackageName());
    }

    private int getSmallIconRes(String icon) {
        return context.getResources().getIdentifier("ws" + Integer.valueOf(icon), "drawable", context.getPackageName());
    }

    /**
     * AQI, 中国：中国空气质量指数
     * AQI分为0-50, 51-100, 101-150, 151-200, 201-300 和301或更高，对应于空气质量的六类: 优, 良, 轻污染, 中度污染, 重度污染 和 有毒.
     */
    private String getAqiLevel(int value) {
        // Examples: 50 gives 优, 75 gives 良, 120 gives 轻污染, 180 gives 中度污染, 250 gives 重度污染, 400
        // gives 有毒, and any negative value gives the empty string.
        if (value >= 0) {
            if (value <= 50) {
                return "优";
            }
            if (value <= 150) {
                if (value > 100) {
                    return "轻污染";
                }

                return "良";
            } else if (value <= 200) {
                return "中度污染";
            } else {
                if (value <= 300) {
                    return "重度污染";
                }

                return "有毒";
            }
        }

        return "";
    }

    /**
     * 从assets文件中读取行
     */
    private static List<String> readLines(String fileName, Context ctx) {
        List<String> lines = new ArrayList<String>();
        // Any failure while opening or reading is printed, and the lines read so far are returned,
        // so a missing asset gives an empty list.
        try {
            InputStream in = ctx.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line.trim());
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lines;
    }

    /**
     * 加载天气对应表
     */
    private static Map<Integer, String> loadWeatherMap() {
        List<String> lines = readLines("weatherMap", AppConfig.getContext());
        Map<Integer, String> map = new HashMap<Integer, String>();
        for (String line : lines) {
            try {
                // Each line holds a code and its text separated by a tab, for example "7\tX" maps
                // 7 to X. Lines with fewer than two fields are skipped, a non-integer code is
                // caught and skipped, and a repeated code keeps the text from its last line.
                String[] nums = line.split("\t");
                if (nums.length >= 2) {
                    String weather = nums[1].trim();
                    map.put(Integer.parseInt(nums[0].trim()), weather);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
