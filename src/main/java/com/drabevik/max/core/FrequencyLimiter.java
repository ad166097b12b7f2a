/*
 * An ad loader that lets a run go ahead unless the last run was too recent. A final run, or a run
 * with the limit ignored, always proceeds.
 */
package com.drabevik.max.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FrequencyLimiter extends BaseAdLoader {

    public FrequencyLimiter(Context rightContext, @NonNull IdProvider idProvider, @Nullable EventListener delegate,
            @NonNull ContextProvider contextProvider) {
        super(rightContext, idProvider, delegate, contextProvider);
    }

    @Override
    public boolean shouldRun(boolean last) {
        if (last) {
            return true;
        }
        if (shouldIgnoreLimit()) {
            return true;
        }
        // Blocked while the configured interval (in seconds) since the last time has not passed yet.
        long lastTime = getLastTime();
        // A last time of 0 or less means there was no earlier run, so nothing is blocked. For
        // example, with a 30-second interval a run 20,000 ms after the last one is refused, and a
        // run 31,000 ms after it is allowed.
        if (lastTime > 0 && System.currentTimeMillis() - lastTime <= config.getIntervalSeconds() * 1000) {
            return false;
        }
        return true;
    }

}
