/*
 * Returns a new SoftRefRequestExecutor on each call, so callbacks are held softly.
 */
package com.fennelin.ls.common.request;

public class RequestExecutorFactory {

    public static synchronized RequestExecutor create() {
        return new SoftRefRequestExecutor();
    }
}
