package com.drabevik.max.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Receives custom analytics events, either as separate fields or as one JSON object. Category,
 * action and event name must be non-null.
 */
public interface AnalyticsListener {

    /**
     * An open api for custom event.
     * @param category event category parameter
     * @param action event action
     * @param label event label
     * @param value event value parameter
     * @param type event type for the events which the clients want to divide
     * @param placementName placement name attach to the specific event
     */
    void onEvent(@NonNull String category, @NonNull String action, String label, long
            value, long type, String placementName);

    /**
     * An open api for custom event.
     * @param json event in json format
     */
    void onJsonEvent(@NonNull String eventName, @Nullable JSONObject json);

}
