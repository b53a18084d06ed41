/*
 * Stand-in for Baidu Map SDK's OverlayOptions, the base of the things drawn on a map.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
