/*
 * Lets a caller ask an object whether it is currently active.
 */
package com.drabevik.max.core;

public interface Activatable {
    boolean isActive();
}
