/*
 * Pairs a data value with the Handler that DeviceUtils.ensureHandler returns for the handler
 * passed in.
 */
package com.drabevik.max.core;

import android.os.Handler;

public class HandlerHolder<T> {

    public T data;
    public Handler handler;

    public HandlerHolder(T data, Handler handler) {
        this.data = data;
        this.handler = DeviceUtils.ensureHandler(handler);
    }

}
