/*
 * Stand-in for an internal source of results of Baidu's platform layer: b(type) gives the result
 * string of that type, read by the first-commit c_2.java.
 */
package com.baidu.platform.comapi.b;

interface d {
    String b(int type);
}
