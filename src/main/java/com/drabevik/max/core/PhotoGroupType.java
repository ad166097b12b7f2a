package com.drabevik.max.core;

/** Which photo list a grid adapter shows. */
public enum PhotoGroupType {
    SIMILAR, CACHE
}
