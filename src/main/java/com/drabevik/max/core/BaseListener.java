package com.drabevik.max.core;

/** Common type of the scan result listeners. */
public interface BaseListener {
}
