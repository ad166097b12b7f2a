/*
 * Callback that receives an elapsed time value as a long.
 */
package com.drabevik.max.core;

public interface TickListener {
    void onElapsed(long elapsedTime);
}
