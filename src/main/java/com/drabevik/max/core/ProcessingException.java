/*
 * Unchecked exception that can be built from a message, a cause, or both, each passed straight to
 * RuntimeException.
 */
package com.drabevik.max.core;

public class ProcessingException extends RuntimeException {
    public ProcessingException(String message) {
        super(message);
    }

    public ProcessingException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProcessingException(Throwable cause) {
        super(cause);
    }
}
