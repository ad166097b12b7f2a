/*
 * Abstract HTTP request body that reports a media type and length and writes its bytes to an okio
 * BufferedSink; the static factories wrap a byte array, or a string encoded to bytes, in an
 * anonymous in-memory body.
 */
package com.drabevik.max.core;

import okhttp3.MediaType;
import okio.BufferedSink;

import java.nio.charset.Charset;

public abstract class RequestBody {
    public abstract MediaType contentType();

    public abstract long contentLength();

    public abstract void writeTo(BufferedSink sink) throws java.io.IOException;

    public static RequestBody create(final MediaType contentType, byte[] content) {
        return createFromBytes(contentType, content, 0, content.length);
    }

    public static RequestBody createFromString(MediaType contentType, String content) {
        Charset charset = HttpUtils.UTF_8;
        if (contentType != null) {
            charset = contentType.charset();
            if (charset == null) {
                charset = HttpUtils.UTF_8;
                // A type with no charset is treated as UTF-8 and gets that parameter appended,
                // e.g. text/plain becomes text/plain; charset=utf-8, so the header matches the
                // encoding used below.
                contentType = MediaType.parse(contentType + "; charset=utf-8");
            }
        }
        byte[] bytes = content.getBytes(charset);
        return create(contentType, bytes);
    }

    public static RequestBody createFromBytes(final MediaType contentType, final byte[] content, final int offset,
                                              final int byteCount) {
        if (content == null) {
            throw new NullPointerException("content == null");
        }
        HttpUtils.checkOffsetAndCount(content.length, offset, byteCount);
        // The array is captured, not copied, so later changes to it appear in what writeTo sends.
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return byteCount;
            }

            @Override
            public void writeTo(BufferedSink sink) throws java.io.IOException {
                sink.write(content, offset, byteCount);
            }
        };
    }
}
