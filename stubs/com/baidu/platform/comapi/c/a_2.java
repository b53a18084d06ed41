/*
 * Stand-in for Baidu's usage-statistics recorder, called by the first-commit d.java and e.java:
 * a(key, value) adds a parameter, a(event) records the event with the parameters added since the
 * last event. The stand-in sends nothing; it writes the event to the log.
 */
package com.baidu.platform.comapi.c;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class a_2 {

    private static final a_2 instance = new a_2();

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public static a_2 a() {
        return instance;
    }

    public synchronized void a(String key, String value) {
        params.put(key, value);
    }

    public synchronized void a(String event) {
        Log.d("BaiduStat", event + " " + params);
        params.clear();
    }
}
