package com.drabevik.max.core;

/**
 * Receives the results of a NetworkRequester's post and upload calls.
 */
public interface Callback {
}
