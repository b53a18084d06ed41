/*
 * Holds a piece of text with its start and end indexes as package-private fields with no checks.
 */
package com.fennelin.ps.lockscreen.util;

/**
 * 文本以及在文本中起始与结束索引
 */
class TextRange {

    String text;

    int start;

    int end;
}
