/*
 * Lets shadow code read a host's shadow size and visibility and set its background drawable and
 * padding.
 */
package com.drabevik.max.core;

import android.graphics.drawable.Drawable;

public interface ShadowHost {
    float getShadowSize();

    boolean isShadowVisible();

    void setBackgroundDrawable(Drawable drawable);

    void setShadowPadding(int left, int top, int right, int bottom);
}
