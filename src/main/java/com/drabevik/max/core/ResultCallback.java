/*
 * Receives a result from a RemoteConfigSource together with a JsonObject that may be null.
 */
package com.drabevik.max.core;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

public interface ResultCallback {
    void onResult(RemoteConfigSource source, @Nullable JsonObject jsonObject);
}
