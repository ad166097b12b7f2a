package com.drabevik.max.core;

/**
 * The exit flow asks the screen whether a jump to a function is still pending.
 */
public interface ExitCallback {
    boolean isNoPendingFunction();
}
