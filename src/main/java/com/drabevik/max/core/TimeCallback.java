/*
 * A callback that receives the new current time, as a long, when it changes.
 */
package com.drabevik.max.core;

public interface TimeCallback {
    void onTimeChanged(long currentTime);
}
