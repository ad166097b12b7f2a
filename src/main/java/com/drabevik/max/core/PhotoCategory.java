package com.drabevik.max.core;

/** Which photo list a screenshots adapter shows. */
public enum PhotoCategory {
    SCREENSHOTS
}
