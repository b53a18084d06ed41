/*
 * Names the two request methods, GET and POST.
 */
package com.fennelin.ls.common.constant;

public enum HttpMethod {
    GET, POST
}
