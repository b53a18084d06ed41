package com.fennelin.ls.common.module;

/**
 * A callback that does nothing.
 */
public class EmptyResponseCallback extends EmptyCallback {
}
