/*
 * Accepts a match only if at least MIN_DIGITS digit characters appear anywhere in [start, end),
 * returning as soon as the fifth is counted.
 */
package com.fennelin.ps.lockscreen.util;

final class DigitCountFilter implements Linkifier.MatchFilter {

    static final int MIN_DIGITS = 5;

    @Override
    public final boolean accept(CharSequence s, int start, int end) {
        int digits = 0;
        int i = start;

        while (i < end) {
            if (Character.isDigit(s.charAt(i))) {
                digits++;

                // E.g. "12-345-6789" is accepted at the '5'; "1234" never reaches five and returns
                // false. Character.isDigit also counts non-ASCII digits.
                if (digits >= MIN_DIGITS) {
                    return true;
                }
            }

            i++;
        }

        return false;
    }

}
