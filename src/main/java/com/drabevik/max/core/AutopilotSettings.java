/*
 * Interface for a keyed, labelled, versioned setting whose enabled check takes a fallback value.
 */
package com.drabevik.max.core;

import androidx.annotation.NonNull;

public interface AutopilotSettings {
    @NonNull
    String getKey();

    @NonNull
    String getLabel();

    int getVersion();

    @NonNull
    UserProperty getConfig();

    boolean isEnabled(boolean defaultValue);
}
