package com.drabevik.max.core;

/**
 * Unchecked; can wrap a cause, a message, or both.
 */
public class ProcessingException extends RuntimeException {
    public ProcessingException(String str) {
        super(str);
    }

    public ProcessingException(String str, Throwable th) {
        super(str, th);
    }

    public ProcessingException(Throwable th) {
        super(th);
    }
}
