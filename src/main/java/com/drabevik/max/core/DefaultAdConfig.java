/*
 * Fallback ad settings: ads count as enabled, yet no ad view is produced and clicks are off.
 */
package com.drabevik.max.core;

import android.content.Context;

public class DefaultAdConfig implements IAdConfig {
    @Override
    public IAdView createAdView(Context context) {
        return null;
    }

    public boolean isClickable() {
        return false;
    }

    @Override
    public boolean isAdEnabled() {
        return true;
    }
}
