/*
 * One callback method that takes no arguments and returns nothing.
 */
package com.drabevik.max.core;

public interface Callback2 {
    void execute();
}
