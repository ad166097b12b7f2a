/*
 * Contract for a view whose reveal effect is set by color, center point and radius.
 */
package com.drabevik.max.core;

@SuppressWarnings("unused")
public interface RevealableView {
    void setColor(int color);

    void setRevealRadius(float radius);

    ViewRevealManager getViewRevealManager();

    void setRevealCenter(float x, float y);
}
