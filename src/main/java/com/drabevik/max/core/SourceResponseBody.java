/*
 * An OkHttp response body over an already open BufferedSource, returning the content type and
 * length given at construction.
 */
package com.drabevik.max.core;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;

public final class SourceResponseBody extends ResponseBody {

    public final String contentType;
    public final long   contentLength;
    public final BufferedSource source;

    public SourceResponseBody(String contentType, long contentLength, BufferedSource source) {
        this.contentType = contentType;
        this.contentLength = contentLength;
        this.source = source;
    }
    @Override public long contentLength() {
        return contentLength;
    }

    @Override public MediaType contentType() {
        // Parses the stored string on every call; a null type yields null.
        return contentType != null ? MediaType.parse(contentType) : null;
    }

    @Override public BufferedSource source() {
        return source;
    }
}
