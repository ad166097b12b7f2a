/*
 * Loader subclass that overrides only the expiry test. It reports expired when checkState is set
 * and the availability check passes, when it has been invalidated, when it was never shown, or
 * when SensitivityChecker.compare of the last shown time against now is positive.
 */
package com.drabevik.max.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ThrottledPromptPolicy extends BaseAdLoader {

    public ThrottledPromptPolicy(Context context, @NonNull IdProvider idProvider, @Nullable EventListener listener,
                                 @NonNull ContextProvider contextProvider) {
        super(context, idProvider, listener, contextProvider);
    }

    @Override
    public boolean isExpired(boolean checkState) {
        if (checkState && AvailabilityChecker.isAvailable(getContext())) {
            return true;
        }

        if (isInvalidated()) {
            return true;
        }

        long lastShownTime = getLastShownTime();
        // Expired when never shown or when the comparison with now is positive
        return lastShownTime <= 0 || SensitivityChecker.compare(lastShownTime, System.currentTimeMillis()) > 0;
    }
}
