package com.drabevik.max.core;

/**
 * Why an {@link HttpRequest} failed: the response code (or -1 without one) and a message.
 */
public class HttpError {

    private final int code;
    private final String message;

    public HttpError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "HttpError(" + code + ", " + message + ")";
    }
}
