package com.drabevik.max.core;

/**
 * A content that a placement holder keeps under its placement name and shows only while valid.
 */
public interface ActivityListener {

    String getPlacement();

    boolean isValid();
}
