/*
 * Signals an I/O failure caused by a stream reset, keeping the ErrorCode both in the message and
 * in a field.
 */
package com.drabevik.max.core;

import java.io.IOException;

public final class StreamResetException extends IOException {
    public final ErrorCode errorCode;

    public StreamResetException(ErrorCode errorCode) {
        super("stream was reset: " + errorCode);
        this.errorCode = errorCode;
    }
}
