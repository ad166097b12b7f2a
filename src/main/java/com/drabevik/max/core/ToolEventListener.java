/*
 * Receives start, stop, cancel and move events; each move carries deltas and a timestamp.
 */
package com.drabevik.max.core;

public interface ToolEventListener {
    void onStart();
    void onStop();
    void onCancel();
    void onMove(float deltaX, float deltaY, float timestamp);
}
