/*
 * Stand-in for Baidu Map SDK's PoiDetailResult. The app asks for no place details, so the stand-in
 * PoiSearch never makes one.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
