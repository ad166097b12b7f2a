package com.drabevik.max.core;

import java.nio.charset.Charset;

/** Shared constants and argument checks of the HTTP classes. */
public final class HttpUtils {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    private HttpUtils() {
    }

    public static void checkOffsetAndCount(long arrayLength, long offset, long count) {
        if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
            throw new ArrayIndexOutOfBoundsException();
        }
    }
}
