package com.drabevik.max.core;

/**
 * Why an ad load failed in the ad loaders: a code and a message.
 */
public class AdError2 {

    private final int code;
    private final String message;

    public AdError2(int code, String message) {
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
        return "AdError2(" + code + ", " + message + ")";
    }
}
