package com.drabevik.max.core;

import android.content.Context;

/**
 * A source of the device's OAID (such as a vendor's id provider): whether it is available here,
 * and the id it reads.
 */
public interface OaidSource {
    boolean isAvailable(Context context);

    Result getOaid(Context context);

    /** The id a source read; null when it has none. */
    class Result {
        public String oaid;
    }
}
