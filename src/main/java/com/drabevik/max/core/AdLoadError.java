package com.drabevik.max.core;

/**
 * Why an express ad container got no ad.
 */
public class AdLoadError extends AdError {

    public AdLoadError(int code, String message) {
        super(code, message);
    }
}
