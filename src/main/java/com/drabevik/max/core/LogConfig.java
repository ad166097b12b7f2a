package com.drabevik.max.core;

/**
 * Logger of the device-id sources and its lowest level written (android.util.Log levels); with
 * no logger set nothing is written.
 */
public final class LogConfig {
    public static Logger logger;
    public static int level;
}
