/*
 * Receives either the response or the error for a cache request.
 */
package com.drabevik.max.core;

public interface RequestListener {
    void onResponse(final CacheRequest request, final CacheResponse<?> response);

    void onFailure(final CacheError error, final CacheRequest request);
}
