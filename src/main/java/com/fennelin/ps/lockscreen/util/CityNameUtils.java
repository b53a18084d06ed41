/*
 * Removes one trailing 市 from a city name, so "北京市" becomes "北京"; null, empty or a lone "市" come
 * back unchanged.
 */
package com.fennelin.ps.lockscreen.util;

import android.text.TextUtils;

/**
 *  规范化城市名称，去掉末尾"市"字
 */
public class CityNameUtils {
    public static String stripCitySuffix(String cityName) {
        return (!TextUtils.isEmpty(cityName) && cityName.endsWith("市"))
                && cityName.length() > 1 ? cityName.substring(0,
                cityName.length() - 1) : cityName;
    }
}
