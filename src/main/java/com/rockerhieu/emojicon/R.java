package com.rockerhieu.emojicon;

public final class R {

    public static final class raw {
        public static final int emoji_small_tar_gz = 0x7f050011;
    }
}
