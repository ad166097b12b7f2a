/*
 * A loader whose shouldShow permits showing when a forced refresh finds no cached ads, when
 * needsRefresh is true, or when the last show time allows it.
 */
package com.drabevik.max.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FeatureGate extends BaseAdLoader {

    public FeatureGate(Context context, @NonNull IdProvider provider, @Nullable EventListener listener, @NonNull ContextProvider usageSource) {
        super(context, provider, listener, usageSource);
    }

    @Override
    public boolean shouldShow(boolean forceRefresh) {
        if (forceRefresh && AdCacheUtils.isEmpty(getCachedAds())) {
            return true;
        }

        if (needsRefresh()) {
            return true;
        }

        // Shown before: only allow again once the period has passed
        long earliestShow = getLastShowTime();
        // A last show time of zero or less counts as never shown and returns true. Otherwise
        // showing is allowed only when daysBetween that time and now is above zero.
        if (earliestShow <= 0 || SensitivityChecker.daysBetween(earliestShow, System.currentTimeMillis()) > 0) {
            return true;
        }
        return false;
    }
}
