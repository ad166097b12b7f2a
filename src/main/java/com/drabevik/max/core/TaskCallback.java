/*
 * Callback pair for a task that ends either with an error message or with completion.
 */
package com.drabevik.max.core;

public interface TaskCallback {

    void onError(String error);

    void onComplete();
}
