package com.drabevik.max.core;

/**
 * Constants of the OAID sources.
 */
public final class OaidConstants {
    public static final String TAG = "Oaid";
}
