/*
 * Performs HTTP GET requests through Apache HttpClient and returns the response as an entity, a
 * stream or a UTF-8 string. Each request builds a new DefaultHttpClient from one static parameter
 * set, which the static block configures once. The plain path, getEntity and then
 * getContentStream, logs failures and returns null. The gzip path, getGzipEntity,
 * getGzipContentStream and then fetchString, asks for gzip, decodes multi-member bodies and lets
 * I/O errors reach the caller. A status other than 200 gives null on both paths.
 */
package com.fennelin.ls.common.http;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpUtil {
    private static final String TAG = HttpUtil.class.getName();

    /**
     * Applied to every new client: 10000 ms connect and read timeouts, an 8192-byte socket buffer,
     * Nagle off and no stale-connection check.
     */
    private static HttpParams params = new BasicHttpParams();

    static {
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpConnectionParams.setTcpNoDelay(params, true);
    }

    public static HttpClient newClient() {
        return new DefaultHttpClient(params);
    }

    public static HttpEntity getEntity(String url) {
        HttpGet get = new HttpGet(url);
        HttpEntity entity = null;
        try {
            HttpResponse response = HttpUtil.newClient().execute(get);
            int statusCode = response.getStatusLine().getStatusCode();
            // Any status other than 200 gives a null entity, and abort drops the connection
            // without reading the body.
            if (statusCode != HttpStatus.SC_OK) {
                get.abort();
            } else {
                entity = response.getEntity();
            }
        } catch (Exception e) {
            Log.e(TAG, "getEntity ERROR, url->" + url);
            e.printStackTrace();
            get.abort();
        }
        return entity;
    }

    public static InputStream getContentStream(String url) {
        InputStream is = null;

        try {
            HttpEntity entity = getEntity(url);
            if (entity != null) {
                is = entity.getContent();
            }
        } catch (IOException e) {
            Log.e(TAG, "get, url->" + url);
            e.printStackTrace();
        }

        return is;
    }


    /**
     * Unlike getEntity, execution errors are thrown rather than logged, and Accept-Encoding only
     * asks for gzip, so the body may still arrive plain.
     */
    public static HttpEntity getGzipEntity(String url) throws IOException {
        HttpGet get = new HttpGet(url);
        get.addHeader("Accept-Encoding", "gzip");
        HttpClient client = HttpUtil.newClient();
        HttpResponse response = client.execute(get);
        int statusCode = response.getStatusLine().getStatusCode();
        HttpEntity entity = null;
        if (statusCode != HttpStatus.SC_OK) {
            get.abort();
        } else {
            entity = response.getEntity();
        }
        return entity;
    }

    public static InputStream getGzipContentStream(String url) {
        InputStream is = null;

        try {
            HttpEntity entity = getGzipEntity(url);
            if (entity != null) {
                Header contentEncoding = entity.getContentEncoding();
                // The body is decoded only when the response declares gzip; in both cases the
                // caller receives uncompressed bytes.
                if (contentEncoding != null && contentEncoding.getValue().contains("gzip")) {
                    is = new MultiMemberGzipInputStream(entity.getContent());
                } else {
                    is = entity.getContent();
                }
            }
        } catch (IOException e) {
            // rethrowUnchecked throws the original IOException itself; the throw keyword here only
            // satisfies the compiler's flow analysis.
            throw rethrowUnchecked(e);
        }
        return is;
    }

    /**
     * Buffers the whole body in memory and decodes it as UTF-8, returning null when a non-200
     * status yields no stream.
     */
    public static String fetchString(String url) throws UnsupportedEncodingException {
        String string = null;
        InputStream is = null;

        is = HttpUtil.getGzipContentStream(url);

        if (is != null) {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];

            int count;

            try {
                // A read error reaches the caller, as in getGzipContentStream.
                while ((count = is.read(buf)) != -1) {
                    byteStream.write(buf, 0, count);
                }
            } catch (IOException e) {
                throw rethrowUnchecked(e);
            } finally {
                // Closing in finally also runs after a failed read, and a close error is ignored
                // so that it cannot replace the read error.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            string = byteStream.toString("UTF-8");
        }
        return string;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, so no throws clause is needed, and
        // the erased cast throws the Throwable unchanged; the method never returns.
        throw (T) thrown;
    }

}
