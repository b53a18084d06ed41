/*
 * Orders TextRange candidates for Linkifier.removeOverlaps: earlier start first, and for equal
 * starts the longer range first, so a range comes before shorter ones beginning at the same place.
 */
package com.fennelin.ps.lockscreen.util;

import java.util.Comparator;

final class SpanComparator implements Comparator {

    @Override
    public int compare(Object a, Object b) {
        return compareSpans((TextRange) a, (TextRange) b);
    }

    // orders by start ascending, then by end descending
    public final int compareSpans(TextRange a, TextRange b) {
        if (a.start < b.start)
            return -1;
        if (a.start > b.start)
            return 1;
        // End is compared in reverse: with equal starts, 2..5 sorts after 2..9.
        if (a.end < b.end)
            return 1;
        if (a.end > b.end)
            return -1;

        return 0;
    }

    @Override
    public final boolean equals(Object o) {
        return false;
    }

}
