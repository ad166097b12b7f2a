package com.drabevik.max.core;

/**
 * Marker type with no methods; implementing it adds no behaviour.
 */
public interface AdListener {}
