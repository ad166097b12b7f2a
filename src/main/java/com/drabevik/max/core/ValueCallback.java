package com.drabevik.max.core;

import androidx.annotation.Nullable;

/**
 * Result callback. onFailure carries an error code and reason, and may also pass a result or null.
 */
public interface ValueCallback<T> {
    /**
     * Invoked when the value is available.
     *
     * @param value The value.
     */
    void onSuccess(T value);

    /**
     * Invoked when exception occurred.
     * @param code Error Code.
     * @param reason Failed Reason.
     * @param value Failed execution result.
     */
    void onFailure(int code, String reason, @Nullable T value);
}
