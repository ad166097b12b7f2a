package com.drabevik.max.core;

/**
 * Why an ad load failed in the ad loaders: another name of {@link AdError}, which holds the code
 * and the message.
 */
public class AdError2 extends AdError {

    public AdError2(int code, String message) {
        super(code, message);
    }
}
