/*
 * Contract for a toggle's lifecycle: creating holders and views from requests, binding, swapping
 * between states, handling clicks, and releasing resources.
 */
package com.drabevik.max.core;

public interface ToggleManager {

    void release();

    ToggleHolder createHolder(ToggleState state);

    ToggleState createView(ToggleRequest request);

    void bindView(ToggleRequest request);

    void swapState(ToggleState from, ToggleState to);

    void handleClick(ToggleClickEvent event);

}
