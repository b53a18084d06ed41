/*
 * Creates a new Apache DefaultHttpClient on each call, all sharing one parameter set configured
 * once at class load: 10-second connect and read timeouts, an 8 KB socket buffer, Nagle's
 * algorithm off and stale-connection checks off.
 */
package com.fennelin.ps.lockscreen.util;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientFactory {

    private static HttpParams params = new BasicHttpParams();

    static {
        // 设置一些基本参数
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        // 10 * 1000 ms is 10 s; the socket timeout bounds each wait for data, not the whole
        // request.
        HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
        HttpConnectionParams.setSoTimeout(params, 10 * 1000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpConnectionParams.setTcpNoDelay(params, true);
    }

    public static HttpClient create() {
        return new DefaultHttpClient(params);
    }

}
