package com.drabevik.max.core;

public final class TimeConstants {

    /** Boosts closer together than this count as one: 5 minutes. */
    public static final long POWER_BOOST_INTERVAL = 5 * 60 * 1000L;
}
