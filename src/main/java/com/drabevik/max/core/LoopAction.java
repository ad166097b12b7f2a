/*
 * Two-value signal, RETURN or CONTINUE, for what a loop should do next.
 */
package com.drabevik.max.core;

public enum LoopAction {
    RETURN, CONTINUE
}
