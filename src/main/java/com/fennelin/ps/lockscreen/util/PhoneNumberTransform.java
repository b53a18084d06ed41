/*
 * Replaces the matched text with only its digits and '+' signs, ignoring the url argument, e.g.
 * "+1 (555) 123-4567" becomes "+15551234567".
 */
package com.fennelin.ps.lockscreen.util;

import android.util.Patterns;

import java.util.regex.Matcher;

final class PhoneNumberTransform implements Linkifier.MatchTransform {

    @Override
    public final String transform(Matcher match, String url) {
        return Patterns.digitsAndPlusOnly(match);
    }

}
