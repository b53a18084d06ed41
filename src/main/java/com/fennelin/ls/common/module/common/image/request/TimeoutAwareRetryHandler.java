/*
 * Decides, for the DefaultHttpClient used in image uploads, whether a request that threw an
 * IOException is sent again.
 */
package com.fennelin.ls.common.module.common.image.request;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Never retries after a socket timeout; all other failures use the default retry policy.
 */
public class TimeoutAwareRetryHandler implements HttpRequestRetryHandler {

    /**
     * Each instance holds its own DefaultHttpRequestRetryHandler with default settings, and hands
     * it every exception that is not a timeout.
     */
    HttpRequestRetryHandler delegate = new DefaultHttpRequestRetryHandler();

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        // instanceof also matches subclasses of SocketTimeoutException, so those are never retried
        // either.
        if (exception instanceof SocketTimeoutException) {
            return false;
        } else {
            // The delegate gets the original execution count and context, so its own retry limit
            // still applies.
            return delegate.retryRequest(exception, executionCount, context);
        }
    }
}
