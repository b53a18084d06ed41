/*
 * Stand-in for an internal class of Baidu Map SDK's place pages: the tag of a "more info" row of
 * PlaceCaterActivity (b: the category, c: the link it opens), read by the first-commit e.java.
 */
package com.baidu.mapapi.search.poi;

class b_2 {
    String b;
    String c;
}
