/*
 * Unchecked exception built from a message alone.
 */
package com.drabevik.max.core;

public class PluginException extends RuntimeException {
    public PluginException(String message) {
        super(message);
    }
}
