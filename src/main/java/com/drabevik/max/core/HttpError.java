package com.drabevik.max.core;

/**
 * Why an {@link HttpRequest} failed: the response code (or -1 without one) and a message, held as
 * an {@link AdError}.
 */
public class HttpError extends AdError {

    public HttpError(int code, String message) {
        super(code, message);
    }
}
