/*
 * Reports scan progress and status as ints and receives scan errors.
 */
package com.drabevik.max.core;

public interface IScanCallback {
    int getProgress();

    int getStatus();

    void onError(ApiException apiException) throws ApiException;
}
