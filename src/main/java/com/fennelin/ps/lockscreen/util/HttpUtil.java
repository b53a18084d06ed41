/*
 * Fetches a URL with GET and returns the body as an entity, a stream or a UTF-8 string, each level
 * built on the one below: fetchString calls openStream, which calls fetchEntity. A non-200 status
 * gives null at every level, and I/O failures are rethrown unchecked through sneakyThrow instead
 * of being declared. Gzip is requested, and a gzip-encoded body is unwrapped with
 * MultiMemberGZIPInputStream.
 */
package com.fennelin.ps.lockscreen.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class HttpUtil {

    private static final String tag = HttpUtil.class.getName();

    public static HttpEntity fetchEntity(String urlString) {
        final HttpGet getRequest = new HttpGet(urlString);
        // This only asks for gzip; openStream decides from the response's Content-Encoding whether
        // to decompress.
        getRequest.addHeader("Accept-Encoding", "gzip");
        HttpResponse response;
        try {
            response = HttpClientFactory.create().execute(getRequest);
        } catch (IOException e) {
            // sneakyThrow never returns; writing throw in front satisfies the compiler while the
            // checked IOException escapes undeclared.
            throw sneakyThrow(e);
        }
        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode != HttpStatus.SC_OK) {
            // Aborting frees the connection since the body of a failed response will not be read.
            getRequest.abort();
            return null;
        }
        return response.getEntity();
    }

    public static InputStream openStream(String urlString) {
        try {
            HttpEntity httpEntity = fetchEntity(urlString);
            if (httpEntity == null)
                return null;

            // A missing Content-Encoding header, or one without "gzip", returns the raw content
            // stream.
            return (httpEntity.getContentEncoding() != null && httpEntity.getContentEncoding().getValue().contains("gzip")) ? new MultiMemberGZIPInputStream(
                    httpEntity.getContent()) : httpEntity.getContent();
        } catch (Throwable t) {
            // Any throwable, runtime or checked, leaves unchanged rather than wrapped.
            throw sneakyThrow(t);
        }
    }

    public static String fetchString(String urlString) throws UnsupportedEncodingException {
        InputStream inputStream = openStream(urlString);
        if (inputStream == null) {
            return null;
        }
        // All bytes are collected before decoding, so a multi-byte UTF-8 character split across
        // two 1024-byte reads still decodes correctly.
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                result.write(buffer, 0, len);
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        } finally {
            if (inputStream != null) {
                try {
                    // A failure on close is ignored so it cannot hide data already read.
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        // Always decodes as UTF-8, whatever charset the server declares.
        return result.toString("UTF-8");
    }

    // rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so any Throwable is thrown as is and
        // callers need no throws clause.
        throw (T) thrown;
    }
}
