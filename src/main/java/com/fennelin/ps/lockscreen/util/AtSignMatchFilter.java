package com.fennelin.ps.lockscreen.util;

final class AtSignMatchFilter implements Linkifier.MatchFilter {

    @Override
    public final boolean accept(CharSequence s, int start, int end) {
        return (start == 0) || (s.charAt(start - 1) != '@');
    }

}
