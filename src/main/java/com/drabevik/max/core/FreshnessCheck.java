package com.drabevik.max.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FreshnessCheck extends BaseAdLoader {

    public FreshnessCheck(Context context, @NonNull IdProvider dataSource, @Nullable EventListener listener, 
                         @NonNull ContextProvider resource) {
        super(context, dataSource, listener, resource);
    }

    @Override
    public boolean needsUpdate(boolean ignoreLimit) {
        if (ignoreLimit && TopicChecker.isEnabled(getTopic())) {
            return true;
        }

        if (isInvalid()) {
            return true;
        }

        long previousCloseTime = getLastUpdateTime();
        if (previousCloseTime <= 0) {
            return true;
        }

        long currentTime = System.currentTimeMillis();
        return 0 < SensitivityChecker.timeDiff(previousCloseTime, currentTime);
    }

}
