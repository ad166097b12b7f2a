/*
 * Abstracts posting text with headers and uploading named bytes, both answering through a
 * Callback.
 */
package com.drabevik.max.core;

import java.util.Map;

public interface NetworkRequester {
    void post(String url, String data, Map<String, Object> headers, Callback callback);
    void upload(String url, byte[] data, String fileName, int timeout, Callback callback);
}
