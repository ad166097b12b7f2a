/*
 * Ad loader that asks for a refresh when nothing has loaded yet or the configured interval has
 * passed since the last load.
 */
package com.drabevik.max.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class IntervalAdStrategy extends BaseAdLoader {
    
    public IntervalAdStrategy(Context context, @NonNull IdProvider idProvider,
                              @Nullable EventListener eventListener, @NonNull ContextProvider contextProvider) {
        super(context, idProvider, eventListener, contextProvider);
    }

    @Override
    public boolean shouldRefresh(boolean isOnlyCareNetwork) {
        long lastAdLoadTime = getLastLoadTime();
        // The config value times 1000 is compared with milliseconds since the last load. With 30,
        // a load 31000 ms ago gives 31000 > 30000, so it refreshes. isOnlyCareNetwork is not
        // consulted.
        return lastAdLoadTime <= 0 || System.currentTimeMillis() - lastAdLoadTime > config.getRefreshIntervalSeconds() * 1000;
    }
}
