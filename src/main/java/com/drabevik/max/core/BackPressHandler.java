package com.drabevik.max.core;

/**
 * A screen part that handles Back itself; its activity asks it first.
 */
public interface BackPressHandler {

    /** @return true when Back was handled. */
    boolean handleBack();
}
